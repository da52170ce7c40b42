/*
 * Immutable display row for a pay item. label joins the title and amount, for example "Bonus -
 * S$50.00".
 */
package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.services.models.BaseModel

class PayItemDetailModel(val color:Int, val title:String, val amount:String, val type:String): BaseModel() {

    val label:String
            get() {
                return "$title - $amount"
            }
}
