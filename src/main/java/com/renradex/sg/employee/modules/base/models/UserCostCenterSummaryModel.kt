/*
 * Wraps the cost_center object, whose only field is a nullable list of cost centers.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserCostCenterSummaryModel : SerializableModel() {

    @Json(name = "cost_center_list")
    var costCenterList: List<CostCenterModel>? = null

}
