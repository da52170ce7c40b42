/*
 * Carries a request to change a leave's workflow status, with field names mapped by Moshi.
 * companyId and userId are read from ProfileManager when the object is built, so later profile
 * changes are not picked up.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.models.BaseModel
import com.squareup.moshi.Json

class LeaveStatusChangeModel : BaseModel() {
    @Json(name = "company_id")
    var companyId: String = ProfileManager.instance.companyId

    @Json(name = "user_id")
    var userId: String = ProfileManager.instance.userId

    @Json(name = "nid")
    var leaveId: String? = null

    @Json(name = "workflow_status")
    var newStatus: String? = null

    @Json(name = "note")
    var note: String? = null
}
