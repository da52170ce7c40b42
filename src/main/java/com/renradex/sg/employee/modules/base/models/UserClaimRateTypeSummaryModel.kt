/*
 * Wraps the rate_type object, whose only field is a nullable list of claim rate types.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserClaimRateTypeSummaryModel : SerializableModel() {

    @Json(name = "rate_type_list")
    var rateTypeList: List<ClaimRateTypeModel>? = null

}
