package com.renradex.sg.employee.modules.claims.viewmodels

/**
 * Which claims a list shows; travels between screens as the Serializable "type" extra.
 */
enum class ClaimListType {
    MY_CLAIMS,
    PENDING_CLAIMS
}
