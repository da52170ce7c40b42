/*
 * Lists the two pay-item kinds, each paired with its text value.
 */
package com.renradex.sg.employee.modules.payroll.models

enum class PayItemType(val value: String) {
    PAYABLE("Payable"),
    DEDUCTION("Deduction")
}
