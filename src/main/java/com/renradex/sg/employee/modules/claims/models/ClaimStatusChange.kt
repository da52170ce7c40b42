/*
 * Lists the claim status actions; each value is the action's string form, such as submit_approval.
 */
package com.renradex.sg.employee.modules.claims.models

enum class ClaimStatusChange(val value: String) {
    CANCEL("cancel"),
    DELETE("delete"),
    REJECT("reject"),
    RECOMMEND("recommend"),
    APPROVE("approve"),
    SUBMIT_FOR_APPROVAL("submit_approval")
}
