/*
 * Attendance authentication providers, each with a numeric code and a lowercase name.
 */
package com.renradex.sg.employee.modules.attendance.models

enum class AttendanceAuthenticationMethod (val value: Int, val valueStr: String) {
    FACE_PLUS_PLUS(1, "faceplusplus"),

    NODEFLUX(2, "nodeflux")
}
