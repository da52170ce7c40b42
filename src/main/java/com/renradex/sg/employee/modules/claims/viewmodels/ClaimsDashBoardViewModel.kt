/*
 * Builds the claims dashboard menu and coordinates the my-claims, pending-claims and
 * claim-settings view models. reloadMenu rebuilds the fixed items, inserts a pending-claims item
 * at position 1 only for users with a claim role, copies the pending count from the cached profile
 * summary, then defers to the base reload. refreshPendingCount fetches a fresh summary and reports
 * the changed row to the listener. getClaimTypeData makes this object the settings listener, and
 * handleAction turns settings results into INIT_DONE on activityCallback.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.home.viewmodels.EmployeeRole
import com.orhanobut.logger.Logger

class ClaimsDashBoardViewModel : DashboardFragmentViewModel, ActionListener {
    /**
     * Position 1 places pending claims between My Claims (id 0) and Claim Settings (id 2), filling
     * the id gap left by initMenu.
     */
    private val pendingClaimsIndex = 1
    /**
     * One instance is reinserted on every reload, so the count written to it persists between
     * reloads.
     */
    private val pendingClaimsMenuItem =
        DashboardMenuItem(pendingClaimsIndex, R.drawable.pending_claims, ContextUtil.instance.getString(R.string.pending_claims))
    var myClaimsVM = ClaimListViewModel(ClaimListType.MY_CLAIMS)
    var pendingClaimsVM = ClaimListViewModel(ClaimListType.PENDING_CLAIMS)
    var claimSettingsVM = ClaimSettingsViewModel()
    var activityCallback : ActionListener? = null

    constructor(actionListener: ActionListener) : super(actionListener)

    init {
        initMenu()
    }

    private fun initMenu() {
        // Clearing first stops repeated reloads from duplicating items.
        menuItems.clear()

        menuItems.add(DashboardMenuItem(0, R.drawable.claim_applications, ContextUtil.instance.getString(R.string.my_claims)))
        menuItems.add(DashboardMenuItem(2, R.drawable.claim_setting, ContextUtil.instance.getString(R.string.claim_settings)))
        menuItems.add(DashboardMenuItem(3, R.drawable.claim_apply, ContextUtil.instance.getString(R.string.claim_apply)))
    }

    override fun reloadMenu() {
        Logger.d("START")
        //pending claims（3个角色里有一个就显示
        initMenu()
        val userSummary = ProfileManager.instance.userSummary
        if (userSummary?.roles?.any {
                it == EmployeeRole.CLAIM_MANAGER.value
                    || it == EmployeeRole.CLAIM_APPROVER.value
                    || it == EmployeeRole.CLAIM_RECOMMENDER.value
            } == true
        ) {
            // Inserting shifts settings and apply down, e.g. [My Claims, Settings, Apply] becomes
            // [My Claims, Pending, Settings, Apply].
            menuItems.add(pendingClaimsIndex, pendingClaimsMenuItem)
        }

        // The count is applied after insertion because updatePendingCount only writes when
        // position 1 holds the pending item.
        userSummary?.claimSummary?.claimsPendingApproval?.let {
            updatePendingCount(it)
        }
        super.reloadMenu()
    }

    fun refreshPendingCount() {
        Logger.d("START")
        // Skips the fetch entirely when the pending item is hidden.
        if (isPendingClaimsMenuItemShown()) {
            ProfileManager.instance.getUserSummary { userSummary ->
                userSummary?.claimSummary?.claimsPendingApproval?.let{
                    updatePendingCount(it)
                    // Sent only when the fetched summary has a count, naming the row the listener
                    // must redraw.
                    actionListener.handleAction("update", mapOf("index" to pendingClaimsIndex))
                }
            }
        }
    }

    private fun updatePendingCount(newCount: Int) {
        Logger.d("pendingClaimIndex=$pendingClaimsIndex, menuItems.size=${menuItems.size}")
        if (isPendingClaimsMenuItemShown()) {
            menuItems[pendingClaimsIndex].count = newCount
        }
    }

    private fun isPendingClaimsMenuItemShown(): Boolean {
        // Checks the label because position 1 holds Claim Settings when pending is hidden, so a
        // bounds check alone would pass.
        return pendingClaimsIndex > -1
            && pendingClaimsIndex < menuItems.size
            && menuItems[pendingClaimsIndex].text == ContextUtil.instance.getString(R.string.pending_claims)

    }

    fun getClaimTypeData(){
        // Registered before forceReload so the settings results arrive in handleAction below.
        claimSettingsVM.actionListener = this
        claimSettingsVM.forceReload()
    }

    companion object {
        const val INIT_DONE = "initDone"
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        Logger.d("action=$action, data=$data")
        when (action) {
            "itemsAdded" -> {
                // falls back to reloading settings when there is no data or no callback to notify
                data?.let {
                    // True leads to a non-forced settings fetch; false ends initialization
                    // immediately.
                    val status = it["status"] as Boolean

                    if(status){
                        claimSettingsVM.getData(false)
                    }else{
                        activityCallback?.handleAction(INIT_DONE)
                    }
                } ?: claimSettingsVM.getData(false)
            }
            "noData" ->{
                // An empty result still completes initialization.
                activityCallback?.handleAction(INIT_DONE)
            }
        }
    }

    override fun reset(){
        super.reset()
        claimSettingsVM.reset()
        myClaimsVM.reset()
        pendingClaimsVM.reset()
        // Dropping the callback stops later settings results reaching the previous owner.
        activityCallback = null
    }
}
