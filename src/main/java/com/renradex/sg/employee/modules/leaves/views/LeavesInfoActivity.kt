package com.renradex.sg.employee.modules.leaves.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.leaves.viewmodels.LeavesInfoViewModel

/**
 * The staff's leave info: officers and working-hours type, then the working days.
 */
class LeavesInfoActivity : SimpleCardViewListActivity() {
    private var leavesInfoVM: LeavesInfoViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        leavesInfoVM = MainTabbedActivity.callback?.leavesDashboardVM?.leavesInfoVM
        leavesInfoVM?.actionListener = this
        cardViewInfoListVM = leavesInfoVM
        initCardViewList(ContextUtil.getInstance().getString(R.string.employee_leave_info))
        leavesInfoVM?.getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        leavesInfoVM?.actionListener = null
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LeavesInfoActivity::class.java))
        }
    }
}
