/*
 * Shows payroll pay items as a paginated card list of PayItemModel. The view model is the
 * payrollItemsVM held by the main tabbed screen's payroll dashboard. onCreate registers this
 * activity as the model's action listener, gives the model to the base list, sets the title and
 * requests data. onDestroy unregisters it.
 */
package com.renradex.sg.employee.modules.payroll.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity
import com.renradex.sg.employee.modules.payroll.models.PayItemModel
import com.renradex.sg.employee.modules.payroll.viewmodels.PayrollItemsViewModel

class PayrollItemsActivity : PaginatedCardViewListActivity<PayItemModel>() {

    private var payrollItemsVM: PayrollItemsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the tabbed screen's callback or dashboard is missing, which leaves every later
        // view model call skipped.
        payrollItemsVM = MainTabbedActivity.callback?.payrollDashboardVM?.payrollItemsVM
        payrollItemsVM?.actionListener = this
        cardViewInfoListVM = payrollItemsVM

        initCardViewList(ContextUtil.getInstance().getString(R.string.payroll_items))

        payrollItemsVM?.getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The dashboard keeps this view model after the activity is gone, so the link back to this
        // activity is removed.
        payrollItemsVM?.actionListener = null
    }

    companion object {
        fun start(context: Context?) {
            // Starts nothing when context is null.
            context?.let {
                it.startActivity(Intent(it, PayrollItemsActivity::class.java))
            }
        }
    }
}
