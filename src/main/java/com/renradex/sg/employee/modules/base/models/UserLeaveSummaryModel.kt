/*
 * Leave approval summary: a pending total plus two string lists for staff to approve and staff to
 * recommend.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserLeaveSummaryModel : SerializableModel() {

    /**
     * Null when the key is missing, not zero.
     */
    @Json(name = "total_leaves_pending")
    var leavesPendingApproval: Int? = null

    @Json(name = "leave_staff_to_approve_list")
    var toApproveList: List<String>? = null

    @Json(name = "leave_staff_to_recommend_list")
    var toRecommendList: List<String>? = null

}
