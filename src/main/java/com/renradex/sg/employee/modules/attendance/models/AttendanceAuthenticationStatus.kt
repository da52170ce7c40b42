/*
 * Attendance authentication states, each mapped to a signed numeric code stored as a string.
 */
package com.renradex.sg.employee.modules.attendance.models

enum class AttendanceAuthenticationStatus (val value: String) {
    DELETED("-2"),

    REJECTED("-1"),

    CANCELLED("0"),

    PENDING_APPROVAL("3"),

    APPROVED("4")
}
