package com.renradex.sg.employee.modules.claims.viewmodels

/**
 * Numeric status codes. Deleted and rejected are negative, and cancelled is zero.
 */
enum class ClaimStatus(val value: Int) {
    DELETED(-2),       // Deleted

    REJECTED(-1),      // Rejected
    CANCELLED(0),      // Cancelled
    DRAFT(1),          // Draft
    PENDING_RECOMMENDATION(2), // Pending Recommendation
    PENDING_APPROVAL(3),	   // Pending Approval
    APPROVED(4),       // Approved
    PENDING_CANCELLATION_APPROVAL(5), // Pending Cancellation Approval

    PROCESSED_INCLUDED_PAYROLL(6), // Processed and included into the payroll
    PROCESSED_EXCLUDED_PAYROLL(7)  // Processed and excluded from the payroll
    ;
}
