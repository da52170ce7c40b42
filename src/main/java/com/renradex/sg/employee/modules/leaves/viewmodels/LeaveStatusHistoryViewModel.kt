/*
 * Shows one leave's status history as cards and sends status changes, such as a cancellation, to
 * the leave API. createCards stores the given leave in leaveModel, adds a display-only header
 * card, then adds one card per history entry. changeLeaveStatus and cancelLeave read leaveModel,
 * so createCards must run before either is called. On success the response's history and possible
 * statuses are copied into leaveModel, the top card is inserted or replaced, and the updated leave
 * is passed to the ActionListener under the caller's reqId.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.models.LeaveStatus
import com.renradex.sg.employee.modules.leaves.models.LeaveStatusChangeModel
import com.renradex.sg.employee.modules.leaves.models.LeaveStatusModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.StatusChangeResponseModel
import com.orhanobut.logger.Logger

/**
 * Builds cards only from a leave handed to createCards; callAPI fetches nothing.
 */
class LeaveStatusHistoryViewModel(actionListener: ActionListener) : SimpleCardViewListViewModel<LeaveModel>(actionListener) {
    /**
     * Set by createCards and changed in place by each successful status change; the updated object
     * is what gets sent to the listener.
     */
    var leaveModel: LeaveModel? = null
    /**
     * Picks the action written back after a new status arrives: a pending-leaves list marks the
     * leave for deletion, while my-leaves marks it for update.
     */
    var leaveListType: LeaveListType = LeaveListType.MY_LEAVES

    override fun callAPI() {

    }

    override fun getNoItemsText(): String {
        return ""
    }

    /**
     * Takes a single leave, not a list; a null statusHistory leaves just the header card.
     */
    override fun createCards(leave: LeaveModel) {
        leaveModel = leave
        val headerCard = CardViewInfoModel()
        headerCard.title = leaveModel?.headerTitle ?: ""
        headerCard.subtitle = leaveModel?.headerSubtitle ?: ""
        addDisplayOnlyCard(headerCard)
        leaveModel?.statusHistory?.forEach {
            addCard(createCard(it))
        }
    }

    /**
     * With showNullValues set, the "by" and "submitted at" rows appear even when their values are
     * null, while the note row is added only when hasValidRemarks is true.
     */
    internal fun createCard(leaveStatus: LeaveStatusModel): CardViewInfoModel {
        val card = CardViewInfoModel()
        card.showNullValues = true
        leaveStatus.statusName?.let {
            card.title = it
        }

        card.addItem(ContextUtil.getInstance().getString(R.string.by), leaveStatus.updatedBy)
        card.addDateItem(ContextUtil.getInstance().getString(R.string.submitted_at),
            leaveStatus.updatedAt)
        if (leaveStatus.hasValidRemarks()) {
            card.addItem(ContextUtil.getInstance().getString(R.string.note), leaveStatus.remarks)
        }

        return card
    }

    /**
     * Maps the current status to the status that cancels it: a leave in creation or pending
     * approval is cancelled directly, while a recommended or approved one goes to pending
     * cancellation approval. Any other status falls to the else branch.
     */
    private fun getCancelStatus(): String {
        when (leaveModel?.status) {
            LeaveStatus.CREATION.value,
            LeaveStatus.PENDING_FOR_APPROVAL.value -> {
                return LeaveStatus.CANCELLED.value
            }
            LeaveStatus.RECOMMENDED.value,
            LeaveStatus.APPROVED.value -> {
                Logger.d("flavor=hreLive")
                return LeaveStatus.PENDING_CANCELLATION_APPROVAL_UAT.value
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * Cancellation always uses reqId 1, so the listener can tell this result apart from other
     * status changes.
     */
    fun cancelLeave(note: String) {
        changeLeaveStatus(getCancelStatus(), note, 1, ContextUtil.getInstance().getString(R.string.cancel_leave_error))
    }

    /**
     * reqId is echoed back to the listener on success; errorMsg goes to the response handler, and
     * event is logged to analytics only when the change succeeds.
     */
    fun changeLeaveStatus(newStatus: String, note: String, reqId: Int, errorMsg: String = "", event: String? = null) {
        Logger.d("newStatus=$newStatus, reqId=$reqId")
        val statusChangeModel = LeaveStatusChangeModel()
        // Throws if leaveModel is still null, so createCards must have run first.
        statusChangeModel.leaveId = leaveModel!!.id.toString()
        statusChangeModel.newStatus = newStatus
        statusChangeModel.note = note

        AppService.getBaseUrl {
            AppService.leaveAPI.changeStatus(statusChangeModel).enqueue(object: ApiResponseHandler<StatusChangeResponseModel<LeaveModel>>(errorMsg) {
                override fun onResponseOK(responseModel: StatusChangeResponseModel<LeaveModel>) {
                    // Only the first returned item is used; an empty or null list falls through to
                    // the error branch.
                    if (responseModel.items != null && !responseModel.items!!.isEmpty()) {
                        // remember last count
                        val oldCount = leaveModel?.statusHistory?.size ?: 0
                        // update status history
                        leaveModel?.statusHistory = responseModel.items!![0].statusHistory
                        // update possible status
                        leaveModel?.possibleStatus = responseModel.items!![0].possibleStatus
                        // update current new status
                        leaveModel?.updateStatusFromStatusHistory()
                        // update new count
                        val newCount = leaveModel?.statusHistory?.size ?: 0
                        // Example: a history of 2 entries that comes back with 3 gives newCount 3
                        // > oldCount 2, so a card is inserted; if it comes back with 2, the top
                        // card is replaced instead.
                        Logger.d("oldCount=$oldCount, newCount=$newCount")
                        // if got new status
                        if (responseModel.items!![0].statusHistory != null && newCount > oldCount) {
                            // set gotNewStatus
                            leaveModel?.gotNewStatus = true
                            // insert card to new status
                            insertCard(createCard(leaveModel?.statusHistory!![0]), 0)
                            // For a list type other than these two, action keeps its previous
                            // value.
                            if (leaveListType == LeaveListType.PENDING_LEAVES) {
                                // set action to delete
                                leaveModel?.action = "delete"
                            } else if (leaveListType == LeaveListType.MY_LEAVES) {
                                // set action to update
                                leaveModel?.action = "update"
                            }
                        } else {
                            // replace card to new status
                            replaceCard(createCard(leaveModel?.statusHistory!![0]), 0)
                            // No new entry was added, so the first history entry only replaces the
                            // card at position 0.
                            leaveModel?.gotNewStatus = false
                            // set action to update
                            leaveModel?.action = "update"
                        }
                        Logger.d("gotNewStatus=${leaveModel?.gotNewStatus}, leaveNewStatus.newStatus=${leaveModel?.status}")
                        // Sends the updated leave as a one-item list, so the screen can apply the
                        // stored action.
                        this@LeaveStatusHistoryViewModel.actionListener?.handleAction("apiRequest", mapOf(
                            "reqId" to reqId,
                            "data" to listOf(leaveModel)))
                        event?.let {
                            AnalyticsManager.getInstance().logEvent(event)
                        }
                    } else if (responseModel.errorItems != null) {
                        // Only the first error item is reported, and always under reqId 3 rather
                        // than the caller's reqId. If both items and errorItems are missing,
                        // nothing is reported.
                        if (responseModel.errorItems!![0] != null && responseModel.errorItems!![0]!!.error != null) {
                            this@LeaveStatusHistoryViewModel.actionListener?.handleAction("apiRequest", mapOf(
                                "reqId" to 3,
                                "message" to responseModel.errorItems!![0]!!.error!!))
                        }
                    }
                }

                // Gives the response handler the same listener this view model reports to.
                override fun getActionListener(): ActionListener? {
                    return this@LeaveStatusHistoryViewModel.actionListener
                }
            })
        }
    }
}
