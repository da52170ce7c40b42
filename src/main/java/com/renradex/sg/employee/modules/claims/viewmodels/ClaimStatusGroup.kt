/*
 * Defines claim status filter groups, each pairing a numeric id with a label read from string
 * resources when the enum initializes.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil

enum class ClaimStatusGroup(val id: Int, val value: String) {

    ALL(0, ContextUtil.instance.getString(R.string.all)),
    PENDING(1, ContextUtil.instance.getString(R.string.pending)),
    DRAFT(2, ContextUtil.instance.getString(R.string.draft))
    ;
}
