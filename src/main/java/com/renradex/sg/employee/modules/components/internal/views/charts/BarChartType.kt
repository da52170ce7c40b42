/*
 * Names the two bar chart layouts: single series or grouped series.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

enum class BarChartType {
  SINGLE_BAR, GROUPED_BAR
}
