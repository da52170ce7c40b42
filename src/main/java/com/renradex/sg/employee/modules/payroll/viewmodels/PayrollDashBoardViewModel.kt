/*
 * Builds the payroll dashboard: a three-entry menu, three child view models, and two chart data
 * requests. getChartData starts two independent asynchronous calls. Each successful response is
 * turned back into a JSON string and sent to the action listener as an "apiRequest" action, tagged
 * with reqId 1 or 2. reset clears the base state and every child view model, then signals "reset"
 * to the listener.
 */
package com.renradex.sg.employee.modules.payroll.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.payroll.models.MonthlyPayModel
import com.renradex.sg.employee.modules.payroll.models.PayItemPayoutModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.renradex.sg.employee.services.models.ListResponseModel

class PayrollDashBoardViewModel(actionListener: ActionListener) : DashboardFragmentViewModel(actionListener) {
    /**
     * The three child view models live as long as this dashboard, and reset() resets them
     * together.
     */
    var payrollInfoVM: PayrollInfoViewModel = PayrollInfoViewModel()
    var payrollItemsVM: PayrollItemsViewModel = PayrollItemsViewModel()
    var payslipHistoryVM: PayslipHistoryViewModel = PayslipHistoryViewModel()

    init {
        // Kotlin runs the superclass constructor before this init block, so the inherited
        // menuItems list already exists when initMenu fills it.
        this.initMenu()
    }

    private fun initMenu() {
        // Clearing first means the menu always holds exactly these three entries, even if the
        // superclass left items behind.
        menuItems.clear()
        // The ids 0, 1 and 2 follow insertion order, so each entry's id equals its index in
        // menuItems.
        menuItems.add(
            DashboardMenuItem(
                0,
                R.drawable.payroll_info,
                ContextUtil.instance.getString(R.string.payroll_info)
            )
        )
        menuItems.add(
            DashboardMenuItem(
                1,
                R.drawable.payroll_items,
                ContextUtil.instance.getString(R.string.payroll_items)
            )
        )
        menuItems.add(
            DashboardMenuItem(
                2,
                R.drawable.payslip_history,
                ContextUtil.instance.getString(R.string.payslip_history)
            )
        )
    }

    /**
     * Both requests are queued one after the other without waiting, so their responses can arrive
     * in either order. The listener tells them apart only by reqId.
     */
    fun getChartData() {
        getPayrollAnnualData()
        getPayItemsPayoutData()
    }

    override fun reset() {
        super.reset()

        // Children are reset after the base state and before the listener is told, so whatever
        // reacts to "reset" sees everything already cleared.
        payrollInfoVM.reset()
        payrollItemsVM.reset()
        payslipHistoryVM.reset()

        actionListener.handleAction("reset")
    }

    private fun getPayrollAnnualData() {
        // The request is queued only inside the getBaseUrl callback, and the value the callback
        // receives is ignored.
        AppService.getBaseUrl { _ ->
            AppService.payrollAPI.getSalaryAnnualData().enqueue(
                object : ApiResponseHandler<ListResponseModel<MonthlyPayModel>>() {
                    override fun onResponseOK(responseModel: ListResponseModel<MonthlyPayModel>) {
                        // The response items are serialized back to JSON with the matching list
                        // adapter, so the listener gets a String instead of model objects.
                        val jsonString =
                            ModelJsonAdapter.monthlyPayModelListJsonAdapter.toJson(responseModel.items)

                        // reqId 1 marks the monthly annual salary series.
                        val args: Map<String, Any> = mapOf(
                            Pair("jsonString", jsonString),
                            Pair("reqId", 1)
                        )

                        // The safe call means the data is silently dropped when no listener is
                        // attached.
                        actionListener?.handleAction("apiRequest", args)
                    }

                    // This gives the handler base class access to the same listener this view
                    // model uses.
                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }
                })
        }
    }

    private fun getPayItemsPayoutData() {
        AppService.getBaseUrl { _ ->
            AppService.payrollAPI.getPayItemsPayoutData().enqueue(
                object : ApiResponseHandler<ListResponseModel<PayItemPayoutModel>>() {
                    override fun onResponseOK(responseModel: ListResponseModel<PayItemPayoutModel>) {
                        val jsonString =
                            ModelJsonAdapter.payItemPayoutModelListJsonAdapter.toJson(responseModel.items)

                        // reqId 2 marks the pay item payout series, which keeps it separate from
                        // the annual data.
                        val args: Map<String, Any> = mapOf(
                            Pair("jsonString", jsonString),
                            Pair("reqId", 2)
                        )

                        actionListener?.handleAction("apiRequest", args)
                    }

                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }
                })
        }
    }
}
