/*
 * Top-level user summary that nests the rate type, cost center, project code, leave and claim
 * sections. Each section is its own model and is null when its key is missing.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserSummaryModel : SerializableModel() {

    /**
     * The JSON key id maps to staffId here.
     */
    @Json(name = "id")
    var staffId: String? = null

    var roles: List<String>? = null

    @Json(name = "rate_type")
    var rateType: UserClaimRateTypeSummaryModel? = null

    @Json(name = "cost_center")
    var costCenter: UserCostCenterSummaryModel? = null

    @Json(name = "project_code")
    var projectCode: UserProjectCodeSummaryModel? = null

    @Json(name = "leave")
    var leaveSummary: UserLeaveSummaryModel? = null

    @Json(name = "claim")
    var claimSummary: UserClaimSummaryModel? = null

}
