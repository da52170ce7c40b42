/*
 * Decodes a pay item whose amount may arrive as text or as a number, and formats that amount for
 * display.
 */
package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class PayItemModel: SerializableModel() {

    var title:String? = null
    /**
     * Typed as Any so that either a JSON string or a number can be held.
     */
    var amount:Any? = null

    @Json(name = "amount_type") var amountType:String? = null
    @Json(name = "currency") var currency:String? = null
    @Json(name = "category_type") var categoryType:String? = null

    /**
     * A String is returned as is. A Double gets two decimals, prefixed by currency when set, so
     * 1234.5 with "S$" gives "S$1234.50". Null or any other type gives "".
     */
    val amountStr:String
        get() {
            var str = ""
            if (amount is String) {
                str = amount as String
            }
            else if (amount is Double) {
                str =
                    if (currency == null) {
                        String.format("%.2f", (amount as Double))
                    } else {
                        String.format("%s%.2f", currency, (amount as Double))
                    }
            }
            return str
        }
}
