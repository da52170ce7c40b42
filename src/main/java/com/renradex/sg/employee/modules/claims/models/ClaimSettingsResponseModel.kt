/*
 * Adds the approver and recommender string lists to the paginated list of claim types; each list
 * is null when absent from the JSON.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.squareup.moshi.Json

class ClaimSettingsResponseModel : PaginatedListResponseModel<ClaimTypeModel>() {
    @Json(name = "claim_approver")
    var claimApprover: List<String>? = null

    @Json(name = "claim_recommender")
    var claimRecommender: List<String>? = null
}
