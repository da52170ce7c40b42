package com.renradex.sg.employee.modules.payroll.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.getFormattedMoney
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DashboardFragment
import com.renradex.sg.employee.modules.components.internal.views.charts.BarChartFragment
import com.renradex.sg.employee.modules.components.internal.views.charts.PieChartFragment
import com.renradex.sg.employee.modules.payroll.models.MonthlyPayModel
import com.renradex.sg.employee.modules.payroll.models.PayItemDetailModel
import com.renradex.sg.employee.modules.payroll.models.PayItemPayoutModel
import com.renradex.sg.employee.modules.payroll.models.PayItemType
import com.renradex.sg.employee.modules.payroll.models.PieChartDataModel
import com.renradex.sg.employee.modules.payroll.viewmodels.PayrollDashBoardViewModel
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

/**
 * The Payroll tab: menu 0 payroll info, 1 pay items, 2 payslip history; net pay per month as bars
 * in the first chart card and the pay items paid out as a ring in the second.
 */
class PayrollDashboardFragment : DashboardFragment(), ActionListener {
    val payrollDashBoardVM = PayrollDashBoardViewModel(this)

    private val barChartFragment = BarChartFragment.newInstance(
        ContextUtil.getInstance().getString(R.string.net_pay_per_month), ""
    )
    private val pieChartFragment = PieChartFragment.newInstance(
        ContextUtil.getInstance().getString(R.string.pay_items_paid_out), ""
    )

    companion object {
        fun newInstance(activityCallback: ActionListener? = null): PayrollDashboardFragment {
            val fragment = PayrollDashboardFragment()
            fragment.tabName = ContextUtil.getInstance().getString(R.string.payroll)
            fragment.screenName = "PayrollDashboardFragment"
            fragment.activityCallback = activityCallback
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d("START")
        dashboardFragmentVM = payrollDashBoardVM
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction()
            .replace(R.id.chart1Container, barChartFragment)
            .replace(R.id.chart2Container, pieChartFragment)
            .commit()
    }

    override fun initData() {
        Logger.d("initDone=$initDone")
        // Charts are fetched on the first showing and on each pull-to-refresh (which clears initDone).
        if (!initDone && (showChart1 || showChart2)) {
            showRefresher()
            payrollDashBoardVM.getChartData()
        }
        super.initData()
    }

    override fun menuItemClicked(itemId: Int) {
        when (itemId) {
            0 -> PayrollInfoActivity.start(context)
            1 -> PayrollItemsActivity.start(context)
            2 -> PayslipHistoryActivity.start(context)
        }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "apiRequest" -> data?.let {
                val jsonString = it["jsonString"] as String
                when (it["reqId"]) {
                    1 -> showSalaryChart(ModelJsonAdapter.monthlyPayModelListJsonAdapter.fromJson(jsonString) ?: listOf())
                    2 -> showPayItemsChart(ModelJsonAdapter.payItemPayoutModelListJsonAdapter.fromJson(jsonString) ?: listOf())
                }
            }
            "reset" -> {
                barChartFragment.reset()
                pieChartFragment.reset()
            }
        }
    }

    /**
     * One bar per month, in the order given, in the colour of the first month.
     */
    private fun showSalaryChart(listMonthlyPay: List<MonthlyPayModel>) {
        if (listMonthlyPay.isEmpty()) {
            barChartFragment.reset()
            return
        }
        val entries = listMonthlyPay.mapIndexed { index, monthlyPay ->
            BarEntry(index.toFloat(), (monthlyPay.totalNetPayAmount ?: 0.0).toFloat())
        }
        val color = listMonthlyPay[0].color?.let { Color.parseColor(it) }
            ?: ContextUtil.getInstance().getColor(R.color.colorAccent2)
        barChartFragment.setData(entries, listMonthlyPay.map { it.monthName ?: "" }, color)
    }

    /**
     * One slice per pay item; the centre shows payables less deductions.
     */
    private fun showPayItemsChart(listPayouts: List<PayItemPayoutModel>) {
        if (listPayouts.isEmpty()) {
            pieChartFragment.reset()
            return
        }
        val pieChartData = PieChartDataModel()
        var netAmount = 0.0
        listPayouts.forEach {
            val amount = it.amount ?: 0.0
            val color = it.color?.let { hex -> Color.parseColor(hex) }
                ?: ContextUtil.getInstance().getColor(R.color.colorGrey6)
            pieChartData.dataEntries.add(PieEntry(amount.toFloat()))
            pieChartData.colors.add(color)
            pieChartData.payItemDetails.add(
                PayItemDetailModel(color, it.title ?: "", amount.getFormattedMoney(), it.type ?: "")
            )
            netAmount += if (it.type == PayItemType.DEDUCTION.value) -amount else amount
        }
        pieChartData.currency = listPayouts[0].currency ?: ""
        pieChartData.totalAmount = netAmount.getFormattedMoney()
        pieChartData.subtitle = ContextUtil.getInstance().getString(R.string.net_pay)
        pieChartFragment.setData(pieChartData)
    }
}
