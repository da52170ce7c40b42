/*
 * Shows working hours settings as a card list, reusing the view model held by the dashboard view
 * model reachable through MainTabbedActivity.callback rather than creating one. onCreate registers
 * this activity as the view model's action listener, hands it to the card-list base, sets the
 * title and requests data; onDestroy removes the listener. If any link in that chain is null, the
 * safe calls skip registration and the data request.
 */
package com.renradex.sg.employee.modules.attendance.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.viewmodels.WorkingHoursSettingsViewModel
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity

class WorkingHoursSettingsActivity : SimpleCardViewListActivity() {

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.let {
                it.startActivity(Intent(it, WorkingHoursSettingsActivity::class.java))
            }
        }
    }


    private var workingHoursSettingsVM: WorkingHoursSettingsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        workingHoursSettingsVM = MainTabbedActivity.callback?.timeAttendanceDashboardVM?.workingHoursSettingsVM
        workingHoursSettingsVM?.actionListener = this
        cardViewInfoListVM = workingHoursSettingsVM

        initCardViewList(ContextUtil.getInstance().getString(R.string.working_hours_settings))

        workingHoursSettingsVM?.getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the shared view model no longer calls back into this destroyed
        // activity.
        workingHoursSettingsVM?.actionListener = null
    }

}
