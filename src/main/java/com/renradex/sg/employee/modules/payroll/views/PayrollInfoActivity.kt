/*
 * Shows the payroll info screen as a titled card list, using the payroll info view model owned by
 * the main tabbed screen's payroll dashboard. onCreate borrows that model, makes this activity its
 * action listener, hands it to the base list as cardViewInfoListVM, builds the list and requests
 * data. onDestroy detaches the listener.
 */
package com.renradex.sg.employee.modules.payroll.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.payroll.viewmodels.PayrollInfoViewModel

class PayrollInfoActivity : SimpleCardViewListActivity() {

    var payrollInfoVM: PayrollInfoViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If callback or the dashboard is null, the view model stays null and every later call on
        // it is skipped.
        payrollInfoVM = MainTabbedActivity.callback?.payrollDashboardVM?.payrollInfoVM
        payrollInfoVM?.actionListener = this
        cardViewInfoListVM = payrollInfoVM

        initCardViewList(ContextUtil.getInstance().getString(R.string.payroll_info))

        payrollInfoVM?.getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The view model lives on in the dashboard after this activity ends, so the listener link
        // is cleared here.
        payrollInfoVM?.actionListener = null
    }

    companion object {
        /**
         * A null context does nothing.
         */
        fun start(context: Context?) {
            context?.let {
                it.startActivity(Intent(it, PayrollInfoActivity::class.java))
            }
        }
    }
}
