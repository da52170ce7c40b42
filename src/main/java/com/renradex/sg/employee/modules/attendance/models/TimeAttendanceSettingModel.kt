/*
 * Reads attendance settings from JSON: two flags for whether kiosk and staff devices are enabled
 * for authentication, and a list of attendance locations. Each field stays null when its key is
 * missing.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class TimeAttendanceSettingModel: SerializableModel() {
    @Json(name = "time_attendance_auth_device_kiosk")
    var deviceKiosk: Boolean? = null
    @Json(name = "time_attendance_auth_device_staff")
    var deviceStaff: Boolean? = null
    @Json(name = "time_attendance_location")
    var locations: List<TimeAttendanceLocationModel>? = null
}
