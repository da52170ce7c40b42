/*
 * Maps an x-axis value to the label at that position, or an empty string when there is none.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class MonthAxisValueFormatter(private val listXAxisLabels: List<String>) : IAxisValueFormatter {

  override fun getFormattedValue(value: Float, axis: AxisBase): String {

    // Truncates toward zero: 2.7 becomes 2 and -0.5 becomes 0, so both find a label when enough
    // labels exist.
    val index = value.toInt()

    return if (index > -1 && index < listXAxisLabels.size) {

      listXAxisLabels[index]

    } else {
      ""
    }
  }
}
