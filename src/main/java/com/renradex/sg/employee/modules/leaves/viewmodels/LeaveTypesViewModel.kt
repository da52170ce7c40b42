/*
 * Loads the company's leave types page by page, shows each as a card of balance, taken and
 * rollover figures, and keeps every loaded type in listLeaveTypes. That list feeds picker labels
 * and values and the colour lookup by company leave type. clearList and reset empty it along with
 * the cards, so it always matches what has been loaded since the last reset.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.format
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.renradex.sg.employee.services.base.AppService

class LeaveTypesViewModel: PaginatedCardViewListViewModel<LeaveTypeModel>() {
    /**
     * Grows by one page at a time in createCards; only clearList and reset shrink it.
     */
    val listLeaveTypes = mutableListOf<LeaveTypeModel>()

    /**
     * The dashboard's charts and the leave types screen share this list: a first page asked for
     * while the dashboard's is on its way would come back as page 2 and list every type twice.
     */
    override fun getData(isInit: Boolean) {
        if (!(isInit && isGettingData)) super.getData(isInit)
    }

    override fun callAPI() {
        AppService.getBaseUrl {
            // currentPage and pageSize come from the paginated base class, and handleCallback
            // passes the page on to createCards.
            handleCallback(AppService.leaveAPI.getLeaveTypes(currentPage, pageSize))
        }
    }

    override fun getNoItemsText(): String {
        return ContextUtil.getInstance().getString(R.string.no_leave_entitlements_found)
    }

    override fun clearList() {
        listLeaveTypes.clear()
    }

    /**
     * Appends rather than replaces, so later pages add to the earlier ones.
     */
    override fun createCards(listItems: List<LeaveTypeModel>) {
        listItems.forEach {
            val card = CardViewInfoModel()
            card.showNullValues = true

            if (it.title != null) {
                card.title = it.title!!
            }

            card.addItem(ContextUtil.getInstance().getString(R.string.leave_balance), it.leaveEntitlement.toString())
            card.addItem(ContextUtil.getInstance().getString(R.string.leave_taken), it.leavesTaken.toString())
            card.addItem(ContextUtil.getInstance().getString(R.string.rollover_days), it.rolloverDays.toString())
            card.addItem(ContextUtil.getInstance().getString(R.string.remaining_rollover_days), it.remainingRolloverDays.toString())

            addCard(card)
        }

        listLeaveTypes.addAll(listItems)
    }

    /**
     * Returns two lists whose entries line up by index, one label and one nid for each loaded
     * type. A type with a null nid throws.
     */
    fun getLeaveLabelValues(): Pair<List<String>, List<String>> {
        val labels = mutableListOf<String>()
        val values = mutableListOf<String>()

        listLeaveTypes.forEach {
            labels.add("${it.title} (${it.leaveEntitlement.format()})")
            values.add(it.nid!!.toString())
        }

        return Pair(labels, values)
    }

    /**
     * Matches on companyLeaveType, not nid, and returns the first match's colour; if nothing
     * matches, it falls through to the return after the loop.
     */
    fun getLeaveColor(leaveTypeId: String): String {
        listLeaveTypes.forEach {
            if (leaveTypeId == it.companyLeaveType!!.toString()) {
                return it.color!!
            }
        }

        return ""
    }

    /**
     * Calls the base reset first, then empties listLeaveTypes so labels and colours do not outlive
     * the cleared cards.
     */
    override fun reset() {
        super.reset()

        clearList()
    }
}
