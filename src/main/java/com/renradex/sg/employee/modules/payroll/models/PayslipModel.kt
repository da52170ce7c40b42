/*
 * Describes one payslip: its id, pay period bounds kept as strings, a PDF link, amount, currency
 * and title. paymentDateStr turns the two bounds into a single range label for display.
 */
package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.helpers.utils.getStringRange
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class PayslipModel: SerializableModel() {
    @Json(name = "payslip_id") var payslipId:Int? = null
    @Json(name = "payment_date_from") var paymentDateFrom:String? = null
    @Json(name = "payment_date_to") var paymentDateTo:String? = null
    @Json(name = "url_generate_pdf") var urlGeneratePdf:String? = null
    var amount:Double? = null
    var currency:String? = null
    var title:String? = null

    val paymentDateStr:String
        get() {
            // Both bounds are needed; if either is null, the label is empty.
            if (paymentDateFrom != null && paymentDateTo != null) {
                // Both strings are parsed with the same "yyyy-MM-dd HH:mm:ss" pattern, then the
                // start date builds the range text against the end date.
                return paymentDateFrom!!.toDate("yyyy-MM-dd HH:mm:ss").getStringRange(
                        paymentDateTo!!.toDate("yyyy-MM-dd HH:mm:ss")
                )
            }
            return ""
        }
}
