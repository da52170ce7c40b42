/*
 * Claims tab of the dashboard. It hands ClaimsDashBoardViewModel to the base DashboardFragment,
 * turns off both charts, and routes menu clicks to screens for own claims, pending claims,
 * settings or a new claim application. The pending count is refreshed in onResume and in initData,
 * but only while the claims tab is the one selected in MainTabbedActivity.
 */
package com.renradex.sg.employee.modules.claims.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DashboardFragment
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListType
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimsDashBoardViewModel
import com.orhanobut.logger.Logger

class ClaimsDashboardFragment : DashboardFragment(), ActionListener {
    val claimsDashBoardVM = ClaimsDashBoardViewModel(this)

    companion object {
        // Sets the tab label, screen name, disabled refresh and optional callback on a new
        // fragment.
        fun newInstance(activityCallback: ActionListener? = null) : ClaimsDashboardFragment {
            val fragment = ClaimsDashboardFragment()
            fragment.tabName = ContextUtil.getInstance().getString(R.string.claim)
            fragment.screenName = "ClaimsDashboardFragment"
            fragment.canRefresh = false
            fragment.activityCallback = activityCallback
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?) : View? {
        Logger.d("START")
        // The view model and chart flags are set before the base class builds the view.
        init()
        showChart1 = false
        showChart2 = false

        return super.onCreateView(inflater, viewGroup, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        refreshPendingCount()
    }

    fun init() {
        Logger.d("claimSettingsVM=${claimsDashBoardVM.claimSettingsVM}")
        dashboardFragmentVM = claimsDashBoardVM
    }

    override fun initData() {
        Logger.d("initDone=$initDone")
        refreshPendingCount()
        // The count refresh is requested before the base initData runs.
        super.initData()
    }

    private fun refreshPendingCount() {
        // A null callback makes this comparison false, so no refresh happens.
        if (MainTabbedActivity.callback?.currentSelectedTab == MainTabbedActivity.CLAIMS_TAB_INDEX)
            claimsDashBoardVM.refreshPendingCount()
    }

    override fun menuItemClicked(itemId: Int) {
        // Items 0 to 3 open their screens; any other id does nothing, and a null context is passed
        // on unchanged.
        when (itemId) {
            0 -> { ClaimListActivity.start(context, ClaimListType.MY_CLAIMS) }
            1 -> { ClaimListActivity.start(context, ClaimListType.PENDING_CLAIMS) }
            2 -> { ClaimSettingsActivity.start(context) }
            3 -> { ClaimApplicationFormActivity.start(context) }
        }
    }
}
