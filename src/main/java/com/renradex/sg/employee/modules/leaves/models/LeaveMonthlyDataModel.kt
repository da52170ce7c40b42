/*
 * Holds one month's leave total: a month name and a leave_taken count that can be fractional. Both
 * are nullable.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class LeaveMonthlyDataModel: SerializableModel() {
    @Json(name = "month_name")
    var monthName: String? = null

    @Json(name = "leave_taken")
    var leaveTaken: Double? = null
}
