package com.renradex.sg.employee.modules.attendance.views

/**
 * Each value string equals its constant name exactly.
 */
enum class LivenessCheckResult(val value: String) {
    ACCEPTED("ACCEPTED"),
    TIMOUT_FAILURE("TIMOUT_FAILURE"),
    MOVING_ACTION_FAILURE("MOVING_ACTION_FAILURE");
}
