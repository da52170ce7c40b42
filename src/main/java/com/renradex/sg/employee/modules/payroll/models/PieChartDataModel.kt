/*
 * Collects pie slices, pay-item detail rows and slice colors, along with preformatted currency,
 * total and subtitle strings for one chart.
 */
package com.renradex.sg.employee.modules.payroll.models

import com.github.mikephil.charting.data.PieEntry

class PieChartDataModel {

    val dataEntries = mutableListOf<PieEntry>()
    val payItemDetails = mutableListOf<PayItemDetailModel>()
    var colors = mutableListOf<Int>()

    var currency = ""
    var totalAmount = ""
    var subtitle = ""
}
