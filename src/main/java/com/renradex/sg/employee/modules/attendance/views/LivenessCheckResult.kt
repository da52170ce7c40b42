package com.renradex.sg.employee.modules.attendance.views

/**
 * Each value string equals its constant name exactly, except TIMEOUT_FAILURE, whose value keeps
 * the spelling "TIMOUT_FAILURE".
 */
enum class LivenessCheckResult(val value: String) {
    ACCEPTED("ACCEPTED"),
    TIMEOUT_FAILURE("TIMOUT_FAILURE"),
    MOVING_ACTION_FAILURE("MOVING_ACTION_FAILURE");
}
