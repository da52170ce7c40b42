package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * A status a leave may be moved to, with its name.
 */
class LeaveStatusLabelModel : SerializableModel() {
    var status: String? = null

    @Json(name = "status_name")
    var statusName: String? = null
}
