/*
 * Base for chart fragments: a subclass assigns rootView after inflating, then calls init.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import android.view.View
import android.widget.TextView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.modules.base.views.BaseFragment

open class BaseChartFragment : BaseFragment() {

  var rootView: View? = null

  var title = ""
  var subtitle = ""


  /**
   * Layouts without these text views are skipped through ?.
   */
  fun init() {

    rootView?.findViewById<TextView>(R.id.chartTitleTxt)?.text = title
    rootView?.findViewById<TextView>(R.id.subtitleTxt)?.text = subtitle
  }
}
