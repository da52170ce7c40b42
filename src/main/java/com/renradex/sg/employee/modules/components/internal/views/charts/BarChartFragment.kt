/*
 * Shows a vertical bar chart of either one series or several series grouped side by side. Bottom
 * labels come from a label list, and left-axis values are formatted by the fragment itself.
 * onCreateView inflates the layout, fills the title and subtitle through the base class, then
 * styles the chart once. Each setData call builds a BarData, attaches it with a label formatter,
 * records how many series it holds, then hands off to configureBarsWithData. That method groups
 * the bars when there is more than one series and redraws with an animation.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.renradex.sg.employee.helpers.utils.abbreviate
import com.orhanobut.logger.Logger

class BarChartFragment : BaseChartFragment(), IAxisValueFormatter {

  /**
   * Null until onCreateView runs; every use goes through ?., so setData or reset before the view
   * exists changes no chart.
   */
  private var barChart: BarChart? = null

  var defaultBarWidth = 0.14f
  /**
   * Copied into BarData by setData; grouping resets it to defaultBarWidth before computing the
   * group gap.
   */
  var barWidth = defaultBarWidth
  var defaultScaleX = 1.7f
  /**
   * Gap between neighbouring bars inside one group, in x-axis units.
   */
  private val barSpace = 0.05f
  /**
   * Above 1, configureBarsWithData switches to the grouped layout.
   */
  var dataSetCount = 1
  private val thresholdCount = 7


  companion object {

    fun newInstance(title: String, subtitle: String, type: BarChartType = BarChartType.SINGLE_BAR): BarChartFragment {
      val barChartFragment = BarChartFragment()
      barChartFragment.title = title
      barChartFragment.subtitle = subtitle
      return barChartFragment
    }
  }


  override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {

    Logger.d("START")

    rootView = inflater.inflate(R.layout.fragment_bar_chart, viewGroup, false)
    barChart = rootView!!.findViewById(R.id.barChart)
    init()
    setupBarChartView()
    return rootView!!
  }


  private fun setupBarChartView() {

    barChart?.description?.isEnabled = false
    barChart?.setDrawBarShadow(false)
    barChart?.setDrawValueAboveBar(false)
    barChart?.setPinchZoom(false)
    barChart?.setDoubleTapToZoomEnabled(false)
    // The x scale cannot go below 2.2, so only part of the bars fits on screen and the rest is
    // reached by dragging.
    barChart?.setScaleMinima(2.2f, 1f)


    barChart?.xAxis?.position = XAxis.XAxisPosition.BOTTOM
    barChart?.xAxis?.setDrawGridLines(false)
    // Whole-number steps keep each label on an integer x, which MonthAxisValueFormatter turns into
    // a list index.
    barChart?.xAxis?.granularity = 1f
    barChart?.xAxis?.typeface = FontManager.instance.getGothamLight()
    barChart?.xAxis?.textSize = 13f


    barChart?.axisLeft?.gridLineWidth = 0.2f
    barChart?.axisLeft?.gridColor = ContextUtil.instance.getColor(R.color.colorGrey6)
    barChart?.axisLeft?.axisMinimum = 0f
    barChart?.axisLeft?.typeface = FontManager.instance.getGothamLight()
    barChart?.axisLeft?.textSize = 13f
    barChart?.axisLeft?.setDrawAxisLine(true)
    barChart?.axisLeft?.setDrawGridLines(true)
    // Left-axis numbers are formatted by getFormattedValue below.
    barChart?.axisLeft?.valueFormatter = this
    barChart?.axisRight?.isEnabled = false


    barChart?.legend?.isEnabled = false

    // Requires the fragment to be attached, which holds when called from onCreateView.
    val markerView = XYMarkerView(context!!)
    markerView.chartView = barChart
    barChart?.marker = markerView

    barChart?.setNoDataTextColor(ContextUtil.instance.getColor(R.color.colorGrey6))
    barChart?.setNoDataTextTypeface(FontManager.instance.getGothamLightItalic())
    barChart?.setNoDataText(ContextUtil.instance.getString(R.string.no_chart_data))
  }


  fun reset() {
    // With no data the chart draws the no-data text styled at the end of setupBarChartView.
    barChart?.data = null
    barChart?.invalidate()
  }

  private fun configureBarsWithData() {

    Logger.d("dataSetCount=$dataSetCount")
    if (dataSetCount > 1) {

      barChart?.xAxis?.setAvoidFirstLastClipping(true)
      barChart?.xAxis?.setCenterAxisLabels(true)
      barWidth = defaultBarWidth

      val groupSpace = calcGroupSpace(dataSetCount)
      // Starting at x 0, each group then spans exactly one x unit, because bar widths, bar gaps
      // and the group gap add up to 1.
      barChart?.data?.groupBars(0f, groupSpace, barSpace)

    } else {

      barChart?.xAxis?.setAvoidFirstLastClipping(false)
      barChart?.xAxis?.setCenterAxisLabels(false)
    }
    // Recomputes the data's min and max after grouping has moved the bars' x values.
    barChart?.data?.notifyDataChanged()
    // The chart takes its axis range from the data again, grouped bars included.
    barChart?.notifyDataSetChanged()
    // Replays a 2000 ms grow-in on every data change.
    barChart?.animateY(2000)
  }


  /**
   * For n = 3 with the defaults: 1 - (0.14 + 0.05) * 3 = 0.43. The result drops below zero once n
   * reaches 6.
   */
  private fun calcGroupSpace(n: Int): Float {
    return 1 - (barWidth + barSpace) * n

  }

  fun setData(barEntry: List<BarEntry>, xAxisLabels: List<String>, barColor: Int) {

    Logger.d("START")
    val barDataSet = BarDataSet(barEntry, "")
    barDataSet.setDrawIcons(false)
    barDataSet.setDrawValues(false)
    barDataSet.color = barColor
    val data = BarData(barDataSet)
    data.barWidth = barWidth
    // Labels and data are attached only once the view is inflated; the count and configuration
    // still run.
    if (rootView != null) {
      barChart?.xAxis?.valueFormatter = MonthAxisValueFormatter(xAxisLabels)
      barChart?.data = data
    }
    dataSetCount = 1
    configureBarsWithData()
  }

  fun setData(dataSets: List<BarDataSet>, xAxisLabels: List<String>) {

    Logger.d("START")
    val data = BarData(dataSets)
    data.barWidth = barWidth

    barChart?.xAxis?.valueFormatter = MonthAxisValueFormatter(xAxisLabels)
    barChart?.data = data
    dataSetCount = dataSets.size
    configureBarsWithData()
  }

  /**
   * Passes the axis value as a Double to the abbreviate extension.
   */
  override fun getFormattedValue(value: Float, axis: AxisBase?): String {
    return value.toDouble().abbreviate()
  }
}
