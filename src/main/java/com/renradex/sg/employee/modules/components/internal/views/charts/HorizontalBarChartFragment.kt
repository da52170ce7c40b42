/*
 * Shows leave types as a scrolling list of horizontal bars rather than a drawn chart. onCreateView
 * inflates the layout and fills the header through the base class. It then wires a RecyclerView to
 * an adapter created at construction. setData swaps the contents of the list that the adapter
 * holds and toggles a no-data message. The layout changes in setData need the views from
 * onCreateView; before that, only the list is updated.
 */
package com.renradex.sg.employee.modules.components.internal.views.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.internal.helpers.ItemVerticalSpaceDecoration
import com.renradex.sg.employee.modules.components.internal.views.adapters.HorizontalBarsAdapter
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.orhanobut.logger.Logger

class HorizontalBarChartFragment : BaseChartFragment() {

  /**
   * The same list instance is shared with the adapter, so setData edits it in place instead of
   * replacing it.
   */
  private val listLeaves = mutableListOf<LeaveTypeModel>()
  private val horizontalBarsAdapter = HorizontalBarsAdapter(listLeaves)

  var barsRecyclerView: RecyclerView? = null
  var noChartDataTxt: TextView? = null


  companion object {

    fun newInstance(title: String, subtitle: String): HorizontalBarChartFragment {
      val horizontalBarChartFragment = HorizontalBarChartFragment()
      horizontalBarChartFragment.title = title
      horizontalBarChartFragment.subtitle = subtitle
      return horizontalBarChartFragment
    }
  }


  override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {

    Logger.d("START")

    rootView = inflater.inflate(R.layout.fragment_horizontal_bar_chart, viewGroup, false)
    init()
    barsRecyclerView = rootView!!.findViewById(R.id.barsRecyclerView)
    barsRecyclerView?.layoutManager = LinearLayoutManager(context)
    barsRecyclerView?.adapter = horizontalBarsAdapter
    // Adds 8 dp of vertical spacing between rows.
    barsRecyclerView?.addItemDecoration(ItemVerticalSpaceDecoration(ContextUtil.instance.convertDPtoPX(8f).toInt()))

    noChartDataTxt = rootView!!.findViewById(R.id.noChartDataTxt)

    return rootView!!
  }


  /**
   * Null and empty input are handled alike: the list ends up empty and the no-data text shows.
   */
  fun setData(listLeaveTypes: List<LeaveTypeModel>?) {

    listLeaves.clear()

    if (listLeaveTypes != null && listLeaveTypes.isNotEmpty()) {

      listLeaves.addAll(listLeaveTypes)
      barsRecyclerView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
      noChartDataTxt?.visibility = View.GONE

    } else {

      noChartDataTxt?.visibility = View.VISIBLE
      // Keeps a fixed 240 dp area so the empty chart does not collapse.
      barsRecyclerView?.layoutParams?.height = ContextUtil.instance.convertDPtoPX(240f).toInt()
    }

    horizontalBarsAdapter.notifyDataSetChanged()
  }


  fun reset() {

    // Skipped until the view exists, because setData would otherwise only clear the list.
    if (rootView != null) setData(null)
  }
}
