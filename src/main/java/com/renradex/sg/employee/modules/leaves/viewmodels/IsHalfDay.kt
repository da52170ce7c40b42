/*
 * Lists the half-day choices, each pairing a localized label with the code "0", "1" or "2". The
 * labels are read through ContextUtil.instance once, when the enum is first loaded.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil

enum class IsHalfDay(val label: String, val value: String) {
    NO (ContextUtil.instance.getString(R.string.no), "0"), AM(ContextUtil.instance.getString(R.string.am_only), "1"), PM(ContextUtil.instance.getString(R.string.pm_only), "2")
}
