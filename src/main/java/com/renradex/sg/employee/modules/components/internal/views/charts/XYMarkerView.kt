/*
 * Marker drawn over a highlighted chart entry. refreshContent fills in or hides its layout before
 * the base class lays it out, and getOffset centres the marker above the point.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.renradex.sg.employee.R

class XYMarkerView(context: Context) : MarkerView(context, R.layout.view_chart_marker) {

    private val markerLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.markerLayout)
    }

    private val tvContent: TextView by lazy {
        findViewById<TextView>(R.id.tvContent)
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {

        if (e.y > 0f) {

            markerLayout.visibility = View.VISIBLE

            // An entry with a positive y must carry a String in data, or this cast fails.
            tvContent.text = (e.data as String)

        } else {

            markerLayout.visibility = View.GONE
        }

        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // A 120 by 60 px marker gets the offset (-60, -60), so its bottom centre sits on the
        // point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
