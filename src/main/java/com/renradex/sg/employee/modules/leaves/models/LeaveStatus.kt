/*
 * Maps leave workflow states to string codes. LeaveModel compares its status field against value.
 */
package com.renradex.sg.employee.modules.leaves.models

enum class LeaveStatus(val value: String) {
    CREATION("20"),
    PENDING_FOR_APPROVAL("21"),
    APPROVED("22"),
    REJECTED("23"),
    RECOMMENDED("24"),
    CANCELLED("25"),
    PENDING_CANCELLATION_APPROVAL_PROD("26"),
    PENDING_CANCELLATION_APPROVAL_UAT("31") // UAT
}
