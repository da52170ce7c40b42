package com.renradex.sg.employee.modules.attendance.models

/**
 * Lists the two possible origins, kiosk and staff, each paired with its lowercase string in value.
 */
enum class TimeAttendanceFaceRecSource(val value: String) {
    KIOSK("kiosk"),
    STAFF("staff")
}
