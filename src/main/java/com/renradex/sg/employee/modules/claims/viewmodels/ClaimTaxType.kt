/*
 * Lists three tax choices, each pairing a localized label with a string code. The labels are read
 * from resources when the enum is first loaded.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil

enum class ClaimTaxType(val label: String, val value: String) {
    NO_TAX(ContextUtil.getInstance().getString(R.string.no_tax), "0"), WITHOUT_TAX(ContextUtil.getInstance().getString(R.string.without_tax), "1"), WITH_TAX(ContextUtil.getInstance().getString(R.string.with_tax), "2")
}
