/*
 * Holds one month's total net pay with its currency and color, mapped by Moshi from snake_case
 * JSON keys.
 */
package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class MonthlyPayModel: SerializableModel() {

    @Json(name = "month_name") var monthName:String? = null
    @Json(name = "total_net_pay_amount") var totalNetPayAmount:Double? = null
    var currency:String? = null
    var color:String? = null
}
