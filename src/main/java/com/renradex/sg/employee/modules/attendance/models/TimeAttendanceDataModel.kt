/*
 * Carries a time-in and a time-out as raw strings from the JSON keys time_in and time_out; either
 * is null when absent.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class TimeAttendanceDataModel: SerializableModel() {
    @Json(name = "time_in")
    var timeIn: String? = null
    @Json(name = "time_out")
    var timeOut: String? = null
}
