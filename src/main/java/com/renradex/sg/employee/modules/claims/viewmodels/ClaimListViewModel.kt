/*
 * Backs a paginated card list of claims, showing either the user's own claims or, for any other
 * claimListType, claims filtered through claimListFilterVM. updateStatusParam turns
 * myClaimStatusIndex into status codes, and callAPI sends them comma-joined with the current page.
 * Each loaded page becomes cards in createCards while the same claims are appended to listClaims,
 * so card positions map to claim indices, shifted by one when a header is shown. For pending
 * claims, updateClaimsToReject gathers checked ids into claimsSelected, and rejectClaims then
 * sends one status-change request and reports the outcome through actionListener.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChange
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChangeModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInterface
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.renradex.sg.employee.services.models.ErrorItemModel
import com.renradex.sg.employee.services.models.StatusChangeResponseModel
import com.orhanobut.logger.Logger
import retrofit2.Call

class ClaimListViewModel(
    val claimListType: ClaimListType
) : PaginatedCardViewListViewModel<ClaimModel>(), CardViewInterface {

    /**
     * Claims in the same order as their cards; getClaim, getClaimFromId, isSelected and updateCard
     * all rely on this order.
     */
    val listClaims: MutableList<ClaimModel> = mutableListOf()

    // my claims filtering
    private val listStatusParam = mutableListOf<String>()
    /**
     * myClaimStatusIndex is used both as a position in this list and compared with
     * ClaimStatusGroup ids in updateStatusParam, so label and filter agree only if each group's id
     * equals its position here.
     */
    val listMyClaimStatusLabels = listOf(
        ClaimStatusGroup.ALL.value,
        ClaimStatusGroup.PENDING.value,
        ClaimStatusGroup.DRAFT.value
    )
    /**
     * Changing this alone does not change the request; updateStatusParam must run afterwards
     * because callAPI reads listStatusParam.
     */
    var myClaimStatusIndex = 0

    // pending claims selection
    var claimsSelected = mutableListOf<Int>()

    var claimListFilterVM = ClaimListFilterViewModel()

    val translation = Translation()

    /**
     * Rebuilds the status codes from scratch on each call, so the result never depends on the
     * previous filter. The pending group yields three codes and draft yields one; an index
     * matching no group leaves the list empty.
     */
    fun updateStatusParam() {
        listStatusParam.clear()
        if (myClaimStatusIndex == ClaimStatusGroup.ALL.id) {
            listStatusParam.add(ClaimStatus.PENDING_RECOMMENDATION.value.toString())
            listStatusParam.add(ClaimStatus.PENDING_APPROVAL.value.toString())
            listStatusParam.add(ClaimStatus.PENDING_CANCELLATION_APPROVAL.value.toString())
            listStatusParam.add(ClaimStatus.DRAFT.value.toString())
            listStatusParam.add(ClaimStatus.REJECTED.value.toString())
            listStatusParam.add(ClaimStatus.CANCELLED.value.toString())
            listStatusParam.add(ClaimStatus.APPROVED.value.toString())
            listStatusParam.add(ClaimStatus.PROCESSED_INCLUDED_PAYROLL.value.toString())
            listStatusParam.add(ClaimStatus.PROCESSED_EXCLUDED_PAYROLL.value.toString())
        } else if (myClaimStatusIndex == ClaimStatusGroup.PENDING.id) {
            listStatusParam.add(ClaimStatus.PENDING_RECOMMENDATION.value.toString())
            listStatusParam.add(ClaimStatus.PENDING_APPROVAL.value.toString())
            listStatusParam.add(ClaimStatus.PENDING_CANCELLATION_APPROVAL.value.toString())
        } else if (myClaimStatusIndex == ClaimStatusGroup.DRAFT.id) {
            listStatusParam.add(ClaimStatus.DRAFT.value.toString())
        }
    }

    /**
     * The request is built inside the getBaseUrl callback, so it only goes out once the base URL
     * is available. The status codes are sent as one string, e.g. three pending codes become a
     * string with two commas.
     */
    override fun callAPI() {
        AppService.getBaseUrl {
            if (claimListType == ClaimListType.MY_CLAIMS) {
                handleCallback(AppService.claimAPI.getStaffClaims(
                    currentPage,
                    pageSize,
                    listStatusParam.joinToString(","))
                )
            } else {
                handleCallback(AppService.claimAPI.getClaims(
                    currentPage,
                    pageSize,
                    listStatusParam.joinToString(","),
                    claimListFilterVM.claimTitle,
                    claimListFilterVM.employeeIds,
                    claimListFilterVM.departmentIds,
                    claimListFilterVM.startDate,
                    claimListFilterVM.endDate)
                )
            }
        }
    }

    /**
     * Cards and claims are appended in the same order, which keeps card index and claim index
     * aligned across pages.
     */
    override fun createCards(listItems: List<ClaimModel>) {
        listItems.forEach {
            addCard(createCard(it))
        }
        listClaims.addAll(listItems)
    }

    /**
     * The title, statusName and applicationDetails are unwrapped with !!, so this needs those
     * fields to be non-null.
     */
    private fun createCard(claim: ClaimModel): CardViewInfoModel {
        Logger.d("START")
        CardViewInfoModel(claim.title!!).apply {
            showNullValues = true
            addItem(ContextUtil.instance.getString(R.string.status), translation.getTranslationStatus(claim.statusName!!))
            if (claimListType == ClaimListType.PENDING_CLAIMS)
                addItem(ContextUtil.instance.getString(R.string.employee), claim.staffName)
            addDateItem(ContextUtil.instance.getString(R.string.created_at), claim.createdAt)
            addDoubleItem(ContextUtil.instance.getString(R.string.total_amount), claim.totalAmount, claim.totalAmountCurrency)

            buttonText1 = ContextUtil.instance.getString(R.string.view_status)
            // A size of exactly 1 uses the singular label; 0 or 2 and above use the plural.
            buttonText2 = if (claim.applicationDetails!!.size == 1) {
                "${claim.applicationDetails!!.size} ${ContextUtil.instance.getString(R.string.claim)}"
            } else {
                "${claim.applicationDetails!!.size} ${ContextUtil.instance.getString(R.string.claims)}"
            }

            // Only pending-claim cards get the reject switch, with this view model as listener so
            // that isSelected can answer per position.
            if (claimListType == ClaimListType.PENDING_CLAIMS) {
                switchBtnText = ContextUtil.instance.getString(R.string.reject)
                cardViewListener = this@ClaimListViewModel
            }
            // Returns the configured card out of apply, ending createCard.
            return this
        }
    }

    /**
     * Rebuilds the card from the current claim data. With a header at index 0, claim 3 sits at
     * card index 4. The base update runs even when the position is out of range.
     */
    override fun updateCard(position: Int) {
        Logger.d("position=$position, gotHeader=$gotHeader")
        if ((position > -1) && (position < listCards.size)) {
            val cardInfo = createCard(listClaims[position])
            if (gotHeader)
                listCards[position + 1] = cardInfo

            else
                listCards[position] = cardInfo
        }

        super.updateCard(position)
    }

    /**
     * Empties the claim cache used for index and id lookups and for building rejection results.
     */
    override fun clearList() {
        listClaims.clear()
    }

    override fun getNoItemsText(): String {
        return ContextUtil.instance.getString(R.string.no_claim_applications_found)
    }

    /**
     * Out-of-range indices, including -1, give null instead of throwing.
     */
    fun getClaim(index: Int): ClaimModel? {
        return if ((index > -1) && (index < listClaims.size))
            listClaims[index]

        else
            null
    }

    /**
     * Linear scan that returns the first claim with a matching id, or null if the id is not
     * loaded.
     */
    fun getClaimFromId(id: Int) : ClaimModel? {
        listClaims.forEach {
            if (it.id == id)
                return it
        }
        return null
    }

    /**
     * Falls back to an empty string when the index is outside the three labels.
     */
    fun getCurrentStatusFilter(): String {
        return if ((myClaimStatusIndex > -1) && (myClaimStatusIndex < listMyClaimStatusLabels.size))
            listMyClaimStatusLabels[myClaimStatusIndex]
        else
            ""
    }

    fun getCurrentStatusFilterFromPos(pos: Int): String {
        return if ((pos > -1) && (pos < listMyClaimStatusLabels.size))
            listMyClaimStatusLabels[pos]
        else ""
    }

    /**
     * Also clears the selection, so no checked claims carry over after a reset.
     */
    override fun reset() {
        super.reset()
        resetSelectedClaims()
    }

    /**
     * Rebuilds the id list from the isSelected flags in list order, so stale ids from an earlier
     * pass are dropped.
     */
    fun updateClaimsToReject() {
        claimsSelected.clear()
        for (claim in listClaims) {
            if (claim.isSelected)
                claimsSelected.add(claim.id)
        }
    }

    /**
     * Positions without a loaded claim count as unselected.
     */
    override fun isSelected(position: Int): Boolean {
        if ((position > -1) && (position < listClaims.size))
            return listClaims[position].isSelected

        return false
    }

    /**
     * Exact string match against the codes of the current filter; an empty filter never matches.
     */
    fun belongsToStatusList(status: String): Boolean {
        for (paramStatus in this.listStatusParam) {
            if (paramStatus == status)
                return true
        }
        return false
    }

    /**
     * Stops at the first claim with the same id, and an unknown id changes nothing. By default
     * only the status is merged through updateStatus; passing false swaps in the whole object.
     */
    fun updateClaim(updatedClaim: ClaimModel, updateStatusOnly: Boolean=true) {
        for ((index, claim) in listClaims.withIndex()) {
            if (claim.id == updatedClaim.id) {
                if (updateStatusOnly) {
                    claim.updateStatus(updatedClaim)
                } else {
                    listClaims[index] = updatedClaim
                }
                return
            }
        }
    }

    /**
     * Clears both the id list and every claim's flag, so the two stay consistent.
     */
    fun resetSelectedClaims() {
        claimsSelected.clear()
        for (claim in listClaims) {
            claim.isSelected = false
        }
    }

    /**
     * claimsSelected has to be filled first, usually by updateClaimsToReject; ids 4 and 7 are sent
     * as "4,7". An empty selection sends an empty string.
     */
    fun rejectClaims(remarks: String? = null) {
        val claimChange = ClaimStatusChangeModel()
        claimChange.claimId = this.claimsSelected.joinToString(",")
        claimChange.newStatus = ClaimStatusChange.REJECT.value
        claimChange.remark = remarks

        AppService.getBaseUrl {
            val call: Call<StatusChangeResponseModel<ClaimModel>> = AppService.claimAPI.changeStatus(claimChange)
            val handler: ApiResponseHandler<StatusChangeResponseModel<ClaimModel>> =
                object : ApiResponseHandler<StatusChangeResponseModel<ClaimModel>>(ContextUtil.instance.getString(R.string.rejecting_claims_error)) {
                    override fun getActionListener(): ActionListener? =
                        this@ClaimListViewModel.actionListener

                    override fun onResponseOK(responseModel: StatusChangeResponseModel<ClaimModel>) {

                        val successClaims = mutableListOf<ClaimModel>()
                        var resultTitle = ""
                        responseModel.items?.forEach {
                            // Each rejected claim is tagged "delete" before it is serialized into
                            // the result for the listener.
                            it.action = "delete"
                            successClaims.add(it)
                        }

                        val failedItems = mutableListOf<ErrorItemModel>()
                        responseModel.errorItems?.let { failedItems.addAll(it) }

                        val messages = mutableListOf<String>()
                        // If all succeed, the title is Success with a single message. A mix gives
                        // Result with separate success and failure sections. No successes gives
                        // Error, with either the generic message or the list of failures.
                        if (successClaims.isNotEmpty()) {
                            if (failedItems.isEmpty()) {
                                resultTitle = ContextUtil.instance.getString(R.string.success)
                                messages.add(ContextUtil.instance.getString(R.string.rejecting_claims_success))
                            } else {
                                resultTitle = ContextUtil.instance.getString(R.string.result)
                                messages.add("Reject success:\n")
                                for (claim in successClaims) {
                                    // Titles come from the local list, so returned ids that are
                                    // not loaded are left out of the message.
                                    getClaimFromId(claim.id)?.let { messages.add(it.title!!) }
                                }
                                messages.add("\nReject failed:\n")
                                for (item in failedItems) {
                                    // Error ids arrive as strings and are converted to Int to look
                                    // up the claim. Claims not in the list are skipped along with
                                    // their error text.
                                    getClaimFromId(item.id!!.toInt())?.let {
                                        messages.add(it.title!!)
                                        item.error?.let { err -> messages.add("$err\n") }
                                    }
                                }
                            }
                        } else {
                            resultTitle = ContextUtil.instance.getString(R.string.error)
                            if (failedItems.isEmpty()) {
                                messages.add(ContextUtil.instance.getString(R.string.rejecting_claims_error))
                            } else {
                                messages.add("\nReject failed:\n")
                                for (item in failedItems) {
                                    getClaimFromId(item.id!!.toInt())?.let {
                                        messages.add(it.title!!)
                                        item.error?.let { err -> messages.add("$err\n") }
                                    }
                                }
                            }
                        }

                        // Uses the default status-only update, so local claims keep their other
                        // fields while taking the new status.
                        for (claim in successClaims) {
                            updateClaim(claim)
                        }

                        Logger.d("successClaims=$successClaims")

                        // The listener receives the title, the joined message and the JSON of the
                        // successful claims under the "apiRequest" action.
                        actionListener?.handleAction("apiRequest", mapOf(
                            "title" to resultTitle,
                            "message" to messages.joinToString("\n"),
                            "jsonString" to
                                ModelJsonAdapter.claimModelListJsonAdapter.toJson(
                                    successClaims
                                )
                        ))

                        AnalyticsManager.instance.logEvent("update_claim_status")
                    }
                }

            // Sends the request asynchronously; onResponseOK runs later, so listClaims may have
            // changed by then.
            call.enqueue(handler)
        }
    }
}
