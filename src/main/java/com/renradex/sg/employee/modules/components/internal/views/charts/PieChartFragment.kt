/*
 * Shows pay data as a donut chart with the total in its centre, above a list of pay item details.
 * onCreateView inflates the layout into rootView, runs init, attaches the list to an adapter owned
 * by the fragment and styles the chart. setData and reset may be called at any time. They change
 * the chart only once rootView exists but always update the adapter, so list data given before the
 * view is created still appears once the list is attached.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.renradex.sg.employee.helpers.utils.GothamBookCustomTypeFace
import com.renradex.sg.employee.helpers.utils.GothamLightCustomTypeFace
import com.renradex.sg.employee.helpers.utils.GothamMediumCustomTypeFace
import com.renradex.sg.employee.modules.components.internal.helpers.ItemVerticalSpaceDecoration
import com.renradex.sg.employee.modules.components.internal.views.adapters.PayItemDetailsAdapter
import com.renradex.sg.employee.modules.payroll.models.PieChartDataModel

class PieChartFragment: BaseChartFragment() {

    /**
     * Resolved on each use through rootView!!, so a recreated view's chart is the one used; it must
     * not be touched before onCreateView has assigned rootView, and reset and setData check rootView
     * for this reason.
     */
    private val pieChart: PieChart
        get() = rootView!!.findViewById<PieChart>(R.id.pieChart)

    /**
     * Held by the fragment rather than the view, so data passed to setData before onCreateView is
     * kept until the list is attached to it.
     */
    private val payItemDetailsAdapter = PayItemDetailsAdapter()


    companion object {

        fun newInstance(
            title: String,
            subtitle: String
        ): PieChartFragment {

            val fragment = PieChartFragment()
            fragment.title = title
            fragment.subtitle = subtitle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // rootView must be set before setupPieChartView runs, because the pieChart getter
        // dereferences it with !!.
        rootView = inflater.inflate(R.layout.fragment_pie_chart, container, false)

        init()

        rootView!!.findViewById<RecyclerView>(R.id.payItemsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@PieChartFragment.context)
            adapter = payItemDetailsAdapter
            // 5 dp of space between list items, converted to pixels and truncated to an Int.
            addItemDecoration(
                ItemVerticalSpaceDecoration(
                    verticalItemSpace = ContextUtil.getInstance().convertDPtoPX(5f).toInt()
                )
            )
        }

        setupPieChartView()

        return rootView!!
    }

    private fun setupPieChartView() {

        pieChart.legend.isEnabled = false
        pieChart.setDrawEntryLabels(false)
        pieChart.setDrawCenterText(true)

        // MPAndroidChart reads the hole radius as a percentage of the chart radius, so the slices
        // form a ring 10% of the radius thick around the centre text.
        pieChart.holeRadius = 90f

        pieChart.setDrawSlicesUnderHole(false)

        pieChart.isHighlightPerTapEnabled = false

        // Remove description
        pieChart.description = null

        // This style applies to the message shown while the chart has no data, for example after
        // reset sets data to null.
        pieChart.setNoDataTextColor(ContextUtil.getInstance().getColor(R.color.colorGrey6))
        pieChart.setNoDataTextTypeface(FontManager.getInstance().getGothamLightItalic())
        pieChart.noDataText = ContextUtil.getInstance().getString(R.string.no_chart_data)
    }

    fun reset() {

        // The chart is cleared only when the view exists, but the adapter is cleared either way.
        if (rootView != null) {

            pieChart.data = null
            pieChart.invalidate()
        }

        payItemDetailsAdapter.clear()
        payItemDetailsAdapter.notifyAllSectionsDataSetChanged()
    }

    fun setData(pieChartData: PieChartDataModel) {

        // The data set has no label and draws no values or icons on the slices. A sliceSpace of 0
        // leaves no gaps, and colours are applied by entry index, repeating if there are fewer
        // colours than entries.
        val dataSet = PieDataSet(pieChartData.dataEntries, null).apply {
            setDrawIcons(false)
            setDrawValues(false)
            sliceSpace = 0f
            setColors(pieChartData.colors)
        }

        if (rootView != null) {

            pieChart.centerText = (getCenterSpannableText(
                pieChartData.currency,
                pieChartData.totalAmount,
                pieChartData.subtitle
            ))

            // notifyDataChanged makes the chart recompute its bounds from the new entries.
            // animateY then runs a 2000 ms vertical animation that also redraws the chart, so no
            // invalidate call is needed as it is in reset.
            pieChart.data = PieData(dataSet)
            pieChart.data?.notifyDataChanged()

            pieChart.animateY(2000)
        }

        payItemDetailsAdapter.setData(pieChartData.payItemDetails)
        payItemDetailsAdapter.notifyAllSectionsDataSetChanged()
    }

    private fun getCenterSpannableText(
        currency: String,
        total: String,
        subtitle: String
    ): SpannableString {

        // Puts each part on its own line. With currency SGD, total 1,200.00 and subtitle Net Pay,
        // the text is SGD\n1,200.00\nNet Pay\n and the parts start at 0, 4 and 13. The trailing
        // newline gives the last break span a character to cover; without it, that span would end
        // past the text and setSpan would throw.
        val chartDataInfo = "$currency\n$total\n$subtitle\n"
        val currencyStart = chartDataInfo.indexOf(currency)
        val totalStart = chartDataInfo.indexOf(total)
        val subtitleStart = chartDataInfo.indexOf(subtitle)

        val spannableString = SpannableString(chartDataInfo)

        spannableString.setSpan(
            RelativeSizeSpan(1.8f),
            currencyStart,
            currencyStart + currency.length,
            0
        ) // set size
        spannableString.setSpan(
            GothamBookCustomTypeFace(),
            currencyStart,
            currencyStart + currency.length,
            0
        ) // set typeface
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextUtil.getInstance().getColor(R.color.colorGrey4)
            ),
            currencyStart,
            currencyStart + currency.length,
            0
        )          // set color

        spannableString.setSpan(
            RelativeSizeSpan(2.2f),
            totalStart,
            totalStart + total.length,
            0
        ) // set size
        spannableString.setSpan(
            GothamMediumCustomTypeFace(),
            totalStart,
            totalStart + total.length,
            0
        ) // set typeface
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextUtil.getInstance().getColor(R.color.colorGrey3)
            ),
            totalStart,
            totalStart + total.length,
            0
        )          // set color

        spannableString.setSpan(
            RelativeSizeSpan(1.6f),
            subtitleStart,
            subtitleStart + subtitle.length,
            0
        ) // set size
        spannableString.setSpan(
            GothamLightCustomTypeFace(),
            subtitleStart,
            subtitleStart + subtitle.length,
            0
        ) // set typeface
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextUtil.getInstance().getColor(R.color.colorGrey6)
            ),
            subtitleStart,
            subtitleStart + subtitle.length,
            0
        )          // set color

        // size the line breaks after each part
        spannableString.setSpan(
            RelativeSizeSpan(2.7f),
            currencyStart + currency.length,
            currencyStart + currency.length + 1,
            0
        ) // set size
        // Each break span covers only the newline after its part, from the part's end to end + 1,
        // and scaling that character sets the gap below the line. In the example these are index 3
        // at 2.7x, then index 12 and index 20 at 2x.
        spannableString.setSpan(
            RelativeSizeSpan(2f),
            totalStart + total.length,
            totalStart + total.length + 1,
            0
        ) // set size
        spannableString.setSpan(
            RelativeSizeSpan(2f),
            subtitleStart + subtitle.length,
            subtitleStart + subtitle.length + 1,
            0
        ) // set size
        return spannableString

    }
}
