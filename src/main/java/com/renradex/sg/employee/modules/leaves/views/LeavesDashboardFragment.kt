package com.renradex.sg.employee.modules.leaves.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DashboardFragment
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity
import com.renradex.sg.employee.modules.calendar.views.CalendarType
import com.renradex.sg.employee.modules.components.internal.views.charts.BarChartFragment
import com.renradex.sg.employee.modules.components.internal.views.charts.HorizontalBarChartFragment
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveListType
import com.renradex.sg.employee.modules.leaves.viewmodels.LeavesDashBoardViewModel
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

/**
 * The Leaves tab: the leave menus, the leave balance per type (chart 1) and the leave taken per
 * month and type (chart 2).
 */
class LeavesDashboardFragment : DashboardFragment(), ActionListener {
    val leavesDashBoardVM = LeavesDashBoardViewModel(this)

    private val leaveTypesChart = HorizontalBarChartFragment.newInstance(
        ContextUtil.getInstance().getString(R.string.leave_balance), "")
    private val leaveTakenChart = BarChartFragment.newInstance(
        ContextUtil.getInstance().getString(R.string.leave_taken), "")

    companion object {
        fun newInstance(activityCallback: ActionListener? = null): LeavesDashboardFragment {
            val fragment = LeavesDashboardFragment()
            fragment.tabName = ContextUtil.getInstance().getString(R.string.leave)
            fragment.screenName = "LeavesDashboardFragment"
            fragment.activityCallback = activityCallback
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d("START")
        dashboardFragmentVM = leavesDashBoardVM
        // Both charts are leave charts, so they follow the same company setting.
        showChart2 = showChart1
        val view = super.onCreateView(inflater, container, savedInstanceState)
        childFragmentManager.beginTransaction()
            .replace(R.id.chart1Container, leaveTypesChart)
            .replace(R.id.chart2Container, leaveTakenChart)
            .commit()
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshPendingCount()
    }

    /**
     * The charts are fetched on the first show and after a pull to refresh.
     */
    override fun initData() {
        Logger.d("initDone=$initDone")
        if (!initDone) {
            leavesDashBoardVM.getChartData()
        }
        refreshPendingCount()
        super.initData()
    }

    private fun refreshPendingCount() {
        if (MainTabbedActivity.callback?.currentSelectedTab == MainTabbedActivity.LEAVES_TAB_INDEX)
            leavesDashBoardVM.refreshPendingCount()
    }

    override fun menuItemClicked(itemId: Int) {
        when (itemId) {
            0 -> LeavesInfoActivity.start(context)
            1 -> LeaveTypesActivity.start(context)
            2 -> LeaveListActivity.start(context, LeaveListType.MY_LEAVES)
            3 -> LeaveListActivity.start(context, LeaveListType.PENDING_LEAVES)
            4 -> CalendarActivity.start(context, CalendarType.LEAVE)
            5 -> LeaveApplicationFormActivity.start(context)
        }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        if (action == "apiRequest" && data != null) {
            val json = data["jsonString"] as String
            when (data["reqId"] as Int) {
                2 -> leaveTypesChart.setData(ModelJsonAdapter.leaveTypeListJsonAdapter.fromJson(json))
                1 -> showLeaveTaken(json)
            }
        }
    }

    /**
     * One bar per month for each leave type, in the type's colour.
     */
    private fun showLeaveTaken(json: String) {
        val listTypes = ModelJsonAdapter.leaveAnnualDataModelListJsonAdapter.fromJson(json) ?: listOf()
        val months = listTypes.firstOrNull()?.data?.map { it.monthName ?: "" } ?: listOf()
        val dataSets = listTypes.map { type ->
            val entries = type.data?.mapIndexed { i, month -> BarEntry(i.toFloat(), (month.leaveTaken ?: 0.0).toFloat()) }
            BarDataSet(entries ?: listOf(), type.companyLeaveName ?: "").apply {
                val color = leavesDashBoardVM.leaveTypesVM.getLeaveColor(type.companyLeaveType ?: "").ifEmpty { type.color ?: "757575" }
                setColor(Color.parseColor("#" + color.replace("#", "")))
                setDrawValues(false)
            }
        }
        leaveTakenChart.setData(dataSets, months)
    }
}
