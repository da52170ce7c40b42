package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * One entry of a leave's workflow history.
 */
class LeaveStatusModel : SerializableModel() {
    var status: String? = null

    @Json(name = "status_name")
    var statusName: String? = null

    @Json(name = "updated_by")
    var updatedBy: String? = null

    @Json(name = "updated_at")
    var updatedAt: String? = null

    var remarks: String? = null

    fun hasValidRemarks(): Boolean {
        return !remarks.isNullOrBlank()
    }
}
