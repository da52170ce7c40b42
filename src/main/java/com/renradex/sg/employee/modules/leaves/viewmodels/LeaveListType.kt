package com.renradex.sg.employee.modules.leaves.viewmodels

/**
 * Which leaves a list shows; travels between screens as the Serializable "type" extra.
 */
enum class LeaveListType {
    MY_LEAVES,
    PENDING_LEAVES
}
