/*
 * Shows leave types in a paginated card list. It reuses the LeaveTypesViewModel held by the leaves
 * dashboard, reached through MainTabbedActivity.callback, instead of creating its own. onCreate
 * registers this activity as the view model's action listener, hands it to the base list, builds
 * the titled list and requests data. onDestroy clears the listener. If the callback or dashboard
 * is null, leaveTypesVM stays null and the safe calls skip both the listener and the data load.
 */
package com.renradex.sg.employee.modules.leaves.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveTypesViewModel

class LeaveTypesActivity: PaginatedCardViewListActivity<LeaveTypeModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialise ViewModel
        leaveTypesVM = MainTabbedActivity.callback?.leavesDashboardVM?.leaveTypesVM
        leaveTypesVM?.actionListener = this

        // Initialise VM
        cardViewInfoListVM = leaveTypesVM

        // Initialise CardView List UI
        initCardViewList(ContextUtil.instance.getString(R.string.employee_leave_types))

        // Populate Data
        leaveTypesVM?.getData(true)
    }

    private var leaveTypesVM: LeaveTypesViewModel? = null

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onDestroy() {
        super.onDestroy()
        // The view model belongs to the dashboard, not this activity, so the listener is cleared
        // to stop it calling back into a destroyed screen.
        leaveTypesVM?.actionListener = null
    }

    companion object {

        ///////////////////////////////////////////////////////////////////////////
        // Public Static Methods
        ///////////////////////////////////////////////////////////////////////////

        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, LeaveTypesActivity::class.java))
        }
    }

}
