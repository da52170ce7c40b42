package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * One pay item's total paid out, a slice of the pay items chart. type is a PayItemType value
 * ("Payable" or "Deduction"); color is a hex string like MonthlyPayModel's.
 */
class PayItemPayoutModel: SerializableModel() {
    var title:String? = null
    var amount:Double? = null
    var currency:String? = null
    var color:String? = null
    @Json(name = "pay_item_type") var type:String? = null
}
