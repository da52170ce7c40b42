/*
 * Builds the leaves dashboard menu and passes chart data on to the host listener. initMenu
 * rebuilds five fixed entries. reloadMenu also inserts a pending-approvals entry at position 3 for
 * users with a leave manager, approving or recommending role, and sets its count. getChartData
 * starts a chain: leaveTypesVM reports back through handleAction until loading ends. Then the
 * leave types JSON goes to the host (reqId 2), and the annual leave-taken data follows (reqId 1).
 * Any other action is forwarded unchanged.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.home.viewmodels.EmployeeRole
import com.renradex.sg.employee.modules.leaves.models.LeaveAnnualDataModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.renradex.sg.employee.services.models.ListResponseModel
import com.orhanobut.logger.Logger

/**
 * actionListener is the host that receives this view model's events, while the class itself
 * implements ActionListener so child view models can report back to it.
 */
class LeavesDashBoardViewModel(actionListener: ActionListener): DashboardFragmentViewModel(actionListener), ActionListener {
    var leaveTypesVM: LeaveTypesViewModel = LeaveTypesViewModel()
    var leaveHistoryVM: LeaveListViewModel = LeaveListViewModel(LeaveListType.MY_LEAVES)
    var leavesPendingVM:LeaveListViewModel = LeaveListViewModel(LeaveListType.PENDING_LEAVES)
    var leavesInfoVM: LeavesInfoViewModel = LeavesInfoViewModel()

    /**
     * initMenu uses ids 0, 1, 2, 4 and 5, so inserting at position 3 keeps ids in order 0 to 5
     * when the pending entry is shown.
     */
    private val pendingLeavesIndex = 3
    /**
     * The same instance is re-inserted on every reload, so a count set earlier stays on it until
     * updatePendingCount overwrites it.
     */
    private val pendingLeaveMenuItem = DashboardMenuItem(pendingLeavesIndex, R.drawable.leaves_pending_approval, ContextUtil.getInstance().getString(R.string.pending_leaves))

    init {
        initMenu()
    }

    private fun initMenu()
    {
        // Clearing first stops repeated reloads from duplicating entries.
        menuItems.clear()
        menuItems.add(DashboardMenuItem(0, R.drawable.leave_info, ContextUtil.getInstance().getString(R.string.employee_leave_info)))
        menuItems.add(DashboardMenuItem(1, R.drawable.leave_types, ContextUtil.getInstance().getString(R.string.employee_leave_types)))
        menuItems.add(DashboardMenuItem(2, R.drawable.leave_history, ContextUtil.getInstance().getString(R.string.leave_history)))
        menuItems.add(DashboardMenuItem(4, R.drawable.leave_calendar, ContextUtil.getInstance().getString(R.string.leave_calendar)))
        menuItems.add(DashboardMenuItem(5, R.drawable.leave_apply, ContextUtil.getInstance().getString(R.string.leave_apply)))
    }

    override fun reloadMenu() {
        Logger.d("START")
        initMenu()
        ProfileManager.getInstance().userSummary.apply {
            // Pending Leaves shown only to approving officers, recommending officers and leave managers
            if (this != null) {
                this.roles?.let {
                    for (role in it) {
                        if (role == EmployeeRole.LEAVE_MANAGER.value || role== EmployeeRole.LEAVE_APPROVING_OFFICER.value||role== EmployeeRole.LEAVE_RECOMMENDING_OFFICER.value) {
                            // The break inserts the item once, even when the user holds several
                            // matching roles.
                            menuItems.add(pendingLeavesIndex, pendingLeaveMenuItem)
                            break
                        }
                    }
                }
                this.leaveSummary?.let {
                    // updatePendingCount only writes when the item is shown, so users without a
                    // matching role never get a count stored.
                    it.leavesPendingApproval?.let { c -> updatePendingCount(c) }
                }
            }
        }
        // Runs only after menuItems holds its final entries for this reload.
        super.reloadMenu()
    }

    fun refreshPendingCount()
    {
        Logger.d("START")
        // When the pending entry is absent, no summary is fetched and the listener is not told
        // anything.
        if (isPendingLeavesMenuItemShown()) {
            // Inside this callback the host is asked to update index 3 only when a pending count
            // is available; a null summary or null leave summary does nothing.
            ProfileManager.getInstance().getUserSummary {
                val pendingCount:Int? = if (it?.leaveSummary != null)
                    it.leaveSummary!!.leavesPendingApproval
                else
                    null
                if (pendingCount != null) {
                    updatePendingCount(pendingCount)
                    actionListener.handleAction("update", mapOf("index" to pendingLeavesIndex))
                }
            }
        }
    }

    private fun isPendingLeavesMenuItemShown(): Boolean {
        // Matches by text rather than id. Without the pending entry the list has five items and
        // position 3 holds the leave calendar, so this returns false.
        return pendingLeavesIndex > -1 && pendingLeavesIndex<menuItems.size && menuItems[pendingLeavesIndex].text==ContextUtil.getInstance().getString(R.string.pending_leaves)
    }

    private fun updatePendingCount(newCount:Int)
    {
        Logger.d("pendingLeavesIndex=$pendingLeavesIndex, menuItems.size=${menuItems.size}")
        if (isPendingLeavesMenuItemShown()) {
            menuItems[pendingLeavesIndex].count = newCount
        }
    }

    fun getChartData()
    {
        // The listener is set before forceReload so leaveTypesVM's results arrive in handleAction
        // below.
        leaveTypesVM.actionListener = this
        leaveTypesVM.forceReload()
    }

    override fun reset() {
        super.reset()
        leaveTypesVM.reset()
        leaveHistoryVM.reset()
        leavesPendingVM.reset()
        leavesInfoVM.reset()
        // The host is told after all four child view models have been reset.
        actionListener.handleAction("reset")
    }

    private fun getLeaveTakenData()
    {
        Logger.d("START")
        AppService.getBaseUrl {
            val call = AppService.leaveAPI.getLeaveTakenAnnually()
            call.enqueue(object : ApiResponseHandler<ListResponseModel<LeaveAnnualDataModel>>() {
                override fun getActionListener(): ActionListener? =
                    this@LeavesDashBoardViewModel.actionListener

                override fun onResponseOK(responseModel: ListResponseModel<LeaveAnnualDataModel>) {
                    val json = ModelJsonAdapter.leaveAnnualDataModelListJsonAdapter.toJson(responseModel.items)
                    // reqId 1 marks annual leave-taken data; reqId 2 marks leave types.
                    actionListener?.handleAction("apiRequest", mapOf("jsonString" to json, "reqId" to 1))
                }

            })
        }
    }

    private fun doneGettingLeaveTypes()
    {
        val json = ModelJsonAdapter.leaveTypeListJsonAdapter.toJson(leaveTypesVM.listLeaveTypes)
        actionListener.handleAction("apiRequest", mapOf("jsonString" to json, "reqId" to 2))
        // Annual data is requested only after the leave types have been sent, so the host always
        // gets reqId 2 before reqId 1.
        getLeaveTakenData()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        Logger.d("action=$action, data=$data")
        if (action == "itemsAdded") {
            if (data != null) {
                // When status is true, leaveTypesVM is asked to load again with getData(false).
                // When it is false, loading is treated as complete and the types are sent on.
                if (data["status"] as Boolean) {
                    leaveTypesVM.getData(false)
                } else {
                    doneGettingLeaveTypes()
                }
            }
            else {
                // Missing data is handled the same way as status true.
                leaveTypesVM.getData(false)
            }
        }
        else if (action == "noData") {
            // noData also ends the chain, so the types list is sent even when it is empty.
            doneGettingLeaveTypes()
        }
        else
            actionListener.handleAction(action, data)
    }

}
