/*
 * Keeps a paginated card list of leave records, either the user's own leave history or leaves
 * awaiting a decision, depending on leaveListType. callAPI fetches a page, and the base class
 * hands each page to createCards, which builds one card per leave and appends the leaves to
 * listLeaves, so card positions and leave positions stay matched. To change status, leaves flagged
 * isSelected are gathered into leavesSelected by updateLeavesToUpdate, and changeLeaveStatus then
 * sends those ids. The server's reply is merged back into the stored leaves and summarised to the
 * action listener.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInterface
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.models.LeaveStatus
import com.renradex.sg.employee.modules.leaves.models.LeaveStatusChangeModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.renradex.sg.employee.services.models.ErrorItemModel
import com.renradex.sg.employee.services.models.StatusChangeResponseModel
import com.orhanobut.logger.Logger
import retrofit2.Call

class LeaveListViewModel(val leaveListType: LeaveListType) : PaginatedCardViewListViewModel<LeaveModel>(), CardViewInterface {
    /**
     * Every leave loaded so far, in the same order as the cards built from them; getLeave,
     * isSelected and updateCard index into it by position.
     */
    val listLeaves: MutableList<LeaveModel> = mutableListOf()
    /**
     * Filled once in init; callAPI sends these values as the status filter and belongsToStatusList
     * checks against them.
     */
    private val status: MutableList<String> = mutableListOf()
    /**
     * Ids sent by changeLeaveStatus, rebuilt from the isSelected flags by updateLeavesToUpdate;
     * whatever it holds at call time is what gets sent.
     */
    var leavesSelected: MutableList<Int> = mutableListOf()
    val translation: Translation = Translation()

    init {
        status.addAll(listOf(LeaveStatus.PENDING_FOR_APPROVAL.value, LeaveStatus.RECOMMENDED.value))
        status.add(LeaveStatus.PENDING_CANCELLATION_APPROVAL_UAT.value)
    }

    /**
     * Out-of-range positions give null instead of throwing; with three leaves loaded, positions -1
     * and 3 both return null.
     */
    fun getLeave(position: Int): LeaveModel? {
        return when {
            (position > -1 && position < listLeaves.size) -> {
                listLeaves[position]
            }
            else -> null
        }
    }

    /**
     * Linear search that returns the first leave with the id, or null when no loaded page holds
     * it.
     */
    fun getLeaveFromId(leaveId: Int): LeaveModel? {
        for (leave in listLeaves) {
            if (leave.id == leaveId) {
                return leave
            }
        }
        return null
    }

    /**
     * Only statusHistory and possibleStatus are copied from the server copy, then the shown status
     * is recomputed from the history; ids not in the list are ignored.
     */
    fun updateLeaveStatus(leave: LeaveModel) {
        for (currentLeave in listLeaves) {
            if (currentLeave.id == leave.id) {
                currentLeave.statusHistory = leave.statusHistory
                currentLeave.possibleStatus = leave.possibleStatus
                currentLeave.updateStatusFromStatusHistory()
                break
            }
        }
    }

    /**
     * Clears both the id list and every flag, so the two never disagree after a reset.
     */
    fun resetSelectedLeaves() {
        leavesSelected.clear()
        for (leave in listLeaves) {
            leave.isSelected = false
        }
    }

    /**
     * Must run before changeLeaveStatus, which reads leavesSelected and does not look at the flags
     * itself.
     */
    fun updateLeavesToUpdate() {
        leavesSelected.clear()
        for (leave in listLeaves) {
            if (leave.isSelected) {
                leavesSelected.add(leave.id)
            }
        }
    }

    /**
     * The request is made only inside the getBaseUrl callback; other list types send the statuses
     * joined with commas plus currentPage and pageSize from the base class.
     */
    override fun callAPI() {
        AppService.getBaseUrl { _ ->
            if (leaveListType == LeaveListType.MY_LEAVES) {
                handleCallback(AppService.leaveAPI.getLeaveHistory(currentPage, pageSize))
            } else {
                handleCallback(AppService.leaveAPI.getLeaveList(status.joinToString(","), currentPage, pageSize))
            }
        }
    }

    fun changeLeaveStatus(newStatus: String, note: String) {
        Logger.d("newStatus=$newStatus, leavesSelected=$leavesSelected")
        val item = LeaveStatusChangeModel()
        // The ids travel as one comma-joined string, so a selection of 4 and 9 is sent as "4,9".
        item.leaveId = leavesSelected.joinToString(",")
        item.newStatus = newStatus
        item.note = note

        AppService.getBaseUrl { _ ->
            val call: Call<StatusChangeResponseModel<LeaveModel>> = AppService.leaveAPI.changeStatus(item)
            call.enqueue(
                object : ApiResponseHandler<StatusChangeResponseModel<LeaveModel>>(ContextUtil.getInstance().getString(R.string.update_leave_status_error)) {
                    override fun getActionListener(): ActionListener? =
                        this@LeaveListViewModel.actionListener

                    override fun onResponseOK(response: StatusChangeResponseModel<LeaveModel>) {
                        val successData: MutableList<LeaveModel> = mutableListOf()
                        response.items?.let { leaves ->
                            for (leave in leaves) {
                                // Every returned leave is tagged "delete" before being serialised
                                // into the jsonString passed to the listener.
                                leave.action = "delete"
                                successData.add(leave)
                            }
                        }
                        val errorData: MutableList<ErrorItemModel> = mutableListOf()
                        response.errorItems?.let { errors ->
                            errorData.addAll(errors)
                        }
                        val messages: MutableList<String?> = mutableListOf()
                        val title: String
                        // The title depends on both lists: all succeeded gives the success title
                        // and one message; mixed results give the result title, with the
                        // successful leaves listed and then the failed ones; no successes give the
                        // error title. For example, two successes and one error item produce the
                        // result title.
                        title = if (successData.isNotEmpty()) {
                            if (errorData.isEmpty()) {
                                messages.add(ContextUtil.getInstance().getString(R.string.update_leave_status_success))
                                ContextUtil.getInstance().getString(R.string.success)
                            } else {
                                messages.add("Update success:\n")
                                for (successItem in successData) {
                                    // Type and date are taken from the locally loaded leave, so a
                                    // returned id that is not in listLeaves adds nothing to the
                                    // message.
                                    val successLeave = getLeaveFromId(successItem.id)
                                    if (successLeave != null) {
                                        messages.add(successLeave.leaveType!!)
                                        messages.add(successLeave.leaveDateStr)
                                    }
                                }
                                messages.add("\nUpdate failed:\n")
                                for (failedItem in errorData) {
                                    // Error item ids are strings here and are converted to Int
                                    // before the lookup.
                                    val failedLeave = getLeaveFromId(failedItem.id!!.toInt())
                                    if (failedLeave != null) {
                                        messages.add(failedLeave.leaveType!!)
                                        messages.add(failedLeave.leaveDateStr)
                                        failedItem.error?.let { messages.add("$it\n") }
                                    }
                                }
                                ContextUtil.getInstance().getString(R.string.result)
                            }
                        } else {
                            // With neither successes nor error items, the generic failure text is
                            // the only message.
                            if (errorData.isEmpty()) {
                                messages.add(ContextUtil.getInstance().getString(R.string.update_leave_status_error))
                            } else {
                                messages.add("\nUpdate failed:\n")
                                for (failedItem in errorData) {
                                    val failedLeave = getLeaveFromId(failedItem.id!!.toInt())
                                    if (failedLeave != null) {
                                        messages.add(failedLeave.leaveType!!)
                                        messages.add(failedLeave.leaveDateStr)
                                        failedItem.error?.let { messages.add("$it\n") }
                                    }
                                }
                            }
                            ContextUtil.getInstance().getString(R.string.error)
                        }
                        // Only leaves that succeeded get their status merged into the list; failed
                        // leaves keep their old state.
                        for (successItem in successData) {
                            updateLeaveStatus(successItem)
                        }
                        Logger.d("successLeaves=$successData")
                        // The listener receives the title, the messages joined by newlines, and
                        // the successful leaves as JSON under the "apiRequest" action.
                        actionListener?.handleAction(
                            "apiRequest",
                            mapOf(
                                "title" to title,
                                "message" to messages.joinToString("\n"),
                                "jsonString" to ModelJsonAdapter.leaveModelListJsonAdapter.toJson(successData)
                            )
                        )
                        AnalyticsManager.getInstance().logEvent("update_leave_status")
                    }
                }
            )
        }
    }

    /**
     * Cards and leaves are appended in the same order, so card i describes leave i, one further on
     * when a header card is present.
     */
    override fun createCards(listItems: List<LeaveModel>) {
        for (leave in listItems) {
            addCard(createCard(leave))
        }
        listLeaves.addAll(listItems)
    }

    private fun createCard(leave: LeaveModel): CardViewInfoModel {
        val cardInfo = CardViewInfoModel()
        cardInfo.showNullValues = true

        leave.leaveType?.let { cardInfo.title = it }

        cardInfo.addItem(ContextUtil.getInstance().getString(R.string.date), leave.leaveDateStr)
        cardInfo.addItem(ContextUtil.getInstance().getString(R.string.days), leave.leaveDaysStr)

        // The document image is added only when the leave reports a valid document; actionListener
        // is handed to the image item.
        if (leave.hasValidLeaveDocument()) {
            cardInfo.addImgItem(
                ContextUtil.getInstance().getString(R.string.leave_document),
                leave.leaveDocument,
                actionListener
            )
        }

        // statusName is asserted non-null, and its translated form is shown.
        cardInfo.addItem(ContextUtil.getInstance().getString(R.string.status), translation.getTranslationStatus(leave.statusName!!))

        // Own leaves show who last updated them and when; other lists show the employee and the
        // creation time.
        if (leaveListType == LeaveListType.MY_LEAVES) {
            cardInfo.addItem(ContextUtil.getInstance().getString(R.string.updated_by), leave.updatedBy)
            cardInfo.addDateItem(ContextUtil.getInstance().getString(R.string.updated_at), leave.updatedAt)
        } else {
            cardInfo.addItem(ContextUtil.getInstance().getString(R.string.employee), leave.staffName)
            cardInfo.addDateItem(ContextUtil.getInstance().getString(R.string.created_at), leave.createdAt)
        }

        cardInfo.buttonText1 = ContextUtil.getInstance().getString(R.string.view_status_history)

        // Only pending lists get the switch button and register this view model as the card's
        // CardViewInterface.
        if (leaveListType === LeaveListType.PENDING_LEAVES) {
            cardInfo.switchBtnText = ContextUtil.getInstance().getString(R.string.update_status)
            cardInfo.cardViewListener = this
        }
        return cardInfo
    }

    override fun updateCard(position: Int) {
        Logger.d("position=$position, gotHeader=$gotHeader")
        // The card is rebuilt from the leave's current data and written back at the same position,
        // shifted by the header. super.updateCard runs even when the position is out of range.
        if (position > -1 && position < listCards.size) {
            val item = listLeaves[position]
            var newCard: CardViewInfoModel = createCard(item)
            // A header card, when present, shifts the card positions by one
            if (gotHeader) {
                listCards[position + 1] = newCard
            } else {
                listCards[position] = newCard
            }
        }
        super.updateCard(position)
    }

    /**
     * Empties only the leave list; the card list belongs to the base class.
     */
    override fun clearList() {
        listLeaves.clear()
    }

    override fun getNoItemsText(): String {
        return ContextUtil.getInstance().getString(R.string.no_leave_applications_found)
    }

    /**
     * The base state is reset first, then the leaves, then the selected ids. Selection flags are
     * discarded along with their leaves.
     */
    override fun reset() {
        super.reset()
        clearList()
        leavesSelected.clear()
    }

    /**
     * Exact string match against the statuses set in init; a null status always returns false.
     */
    fun belongsToStatusList(newStatus: String?): Boolean {
        Logger.d("newStatus=$newStatus, status=$status")
        for (statusItem in status) {
            if (statusItem == newStatus) {
                return true
            }
        }
        return false
    }

    /**
     * Positions outside listLeaves count as not selected instead of throwing.
     */
    override fun isSelected(position: Int): Boolean {
        if (position > -1 && position < listLeaves.size) {
            return listLeaves[position].isSelected
        }
        return false
    }
}
