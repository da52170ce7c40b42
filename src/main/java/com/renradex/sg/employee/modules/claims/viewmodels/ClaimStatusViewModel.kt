/*
 * Shows one claim as a summary card and handles cancelling or changing its status and checking its
 * claim limits, reporting each outcome to the ActionListener under an action name. createCards
 * stores the claim in claimModel, and the status-change path reads and changes that same object,
 * so createCards must run before cancelClaim. After a status change, the server's first returned
 * item is merged into the stored claim, which is then tagged for the listener according to
 * claimListType. The limit check either continues the caller's flow or hides the loading dialog
 * and asks for a limit-reached message.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.getFormattedMoney
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.claims.models.ClaimLimitCheckModel
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChange
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChangeModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.BaseModel
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.StatusChangeResponseModel

class ClaimStatusViewModel(actionListener: ActionListener) :
    SimpleCardViewListViewModel<BaseModel>(actionListener) {

    /**
     * Set only by createCards; a successful status change updates this same instance in place
     * through updateStatus and its action field.
     */
    var claimModel: ClaimModel? = null
    /**
     * Read after a status change: PENDING_CLAIMS tags the claim "delete", and every other type
     * tags it "update".
     */
    var claimListType: ClaimListType = ClaimListType.MY_CLAIMS

    fun createCards(claim: ClaimModel) {
        this.claimModel = claim

        // Throws if the claim has no title, because the title labels the card.
        val cardViewModel = CardViewInfoModel(claim.title!!)
        cardViewModel.addDoubleItem(
            ContextUtil.getInstance().getString(R.string.total_amount),
            claim.totalAmount,
            claim.totalAmountCurrency
        )
        cardViewModel.addItem(
            ContextUtil.getInstance().getString(R.string.employee),
            claim.staffName
        )
        cardViewModel.addItem(
            ContextUtil.getInstance().getString(R.string.status), claim.statusName
        )

        cardViewModel.addItem(
            ContextUtil.getInstance().getString(R.string.created_by), claim.createdBy
        )
        cardViewModel.addDateItem(
            ContextUtil.getInstance().getString(R.string.created_at), claim.createdAt
        )
        // The optional audit fields below each add a row only when non-null, so the card's row
        // count changes with how far the claim has progressed.
        if (claim.updatedBy != null) {
            cardViewModel.addItem(
                ContextUtil.getInstance().getString(R.string.updated_by), claim.updatedBy
            )
        }
        if (claim.updatedAt != null) {
            cardViewModel.addDateItem(
                ContextUtil.getInstance().getString(R.string.updated_at), claim.updatedAt
            )
        }
        if (claim.approvedBy != null) {
            cardViewModel.addItem(
                ContextUtil.getInstance().getString(R.string.approved_by), claim.approvedBy
            )
        }
        if (claim.approvedAt != null) {
            cardViewModel.addDateItem(
                ContextUtil.getInstance().getString(R.string.approved_at), claim.approvedAt
            )
        }
        // Both remark kinds use the same "remarks" label, so a claim that has both shows two rows
        // with that label.
        if (claim.approveRemark != null) {
            cardViewModel.addItem(
                ContextUtil.getInstance().getString(R.string.remarks), claim.approveRemark
            )
        }
        if (claim.rejectRemark != null) {
            cardViewModel.addItem(
                ContextUtil.getInstance().getString(R.string.remarks), claim.rejectRemark
            )
        }

        // Each call adds a new card and replaces claimModel, so calling it twice leaves two cards.
        this.addCard(cardViewModel)
    }

    fun cancelClaim() {
        val statusChange = ClaimStatusChangeModel()
        // Throws if createCards has not run yet, because claimModel is still null.
        statusChange.claimId = claimModel!!.id.toString()
        statusChange.newStatus = ClaimStatusChange.CANCEL.value

        // No analytics event is passed, so a cancellation logs nothing.
        changeClaimStatus(
            statusChange,
            "cancelClaimSubmitted",
            ContextUtil.getInstance().getString(R.string.cancel_claim_error)
        )
    }

    fun changeClaimStatus(
        claimStatusChange: ClaimStatusChangeModel,
        action: String,
        errMsg: String,
        event: String? = null
    ) {
        // The request is sent only inside this callback, and the callback's argument is ignored.
        AppService.getBaseUrl { _ ->
            AppService.claimAPI
                .changeStatus(claimStatusChange)
                .enqueue(object : ApiResponseHandler<StatusChangeResponseModel<ClaimModel>>(errMsg) {
                    override fun onResponseOK(responseModel: StatusChangeResponseModel<ClaimModel>) {
                        // Only the first returned item is merged. If items is null or empty, the
                        // claim keeps its old status and action, but the listener is still
                        // notified.
                        if (responseModel.items?.isEmpty() == false) {
                            claimModel?.updateStatus(responseModel.items!![0])
                            if (claimListType == ClaimListType.PENDING_CLAIMS) {
                                claimModel?.action = "delete"
                            } else {
                                claimModel?.action = "update"
                            }
                        }

                        // The payload is a one-element list holding the stored claim, which can be
                        // null.
                        actionListener?.handleAction(action, mapOf("data" to listOf(claimModel)))
                        // The event is logged only on an OK response and only when the caller
                        // supplies one.
                        if (event != null) {
                            AnalyticsManager.getInstance().logEvent(event)
                        }
                    }

                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }
                })
        }
    }

    fun checkClaimLimit(
        claimAppId: Int,
        isNewClaimApp: Boolean,
        continuePerform: () -> Unit,
        claimStatusChangeModel: ClaimStatusChangeModel? = null
    ) {
        AppService.getBaseUrl { _ ->
            AppService.claimAPI
                .checkClaimLimit(claimAppId)
                .enqueue(object : ApiResponseHandler<ListResponseModel<ClaimLimitCheckModel>>(ContextUtil.getInstance().getString(R.string.claim_limit_error), false) {
                    override fun onResponseOK(responseModel: ListResponseModel<ClaimLimitCheckModel>) {
                        responseModel.items?.let {
                            val limitErrList = mutableListOf<String>()
                            for (data in it) {
                                // Only an explicit false counts as a breach, so a null result
                                // passes. A breaching entry throws if its claimType or limit is
                                // null.
                                if (data.result == false) {
                                    limitErrList.add("${data.claimType!!} : ${data.limit!!.getFormattedMoney(data.currency)}")
                                }
                            }

                            // Example: one breached type gives a single "type : amount" line, and
                            // no breaches give an empty string.
                            val limitError = limitErrList.joinToString("\n")
                            // An empty message means every limit passed, so the caller's pending
                            // step runs right away.
                            if (limitError == "") {
                                continuePerform()
                            } else {
                                // The loading dialog is hidden before the message is shown. The
                                // params carry the text, the new-application flag and, if given,
                                // the status change to resume with.
                                actionListener?.handleAction("hideLoadingDlg")
                                val params = mutableMapOf<String, Any>(
                                    "text" to limitError,
                                    "status" to isNewClaimApp)
                                if (claimStatusChangeModel != null) {
                                    params["value"] = claimStatusChangeModel
                                }
                                actionListener?.handleAction("showClaimLimitReached", params)
                            }
                        } ?: actionListener?.handleAction("hideLoadingDlg")
                    }

                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }
                })
        }
    }

    /**
     * Left empty, so this view model loads no list of its own and gets its cards only from
     * createCards(ClaimModel).
     */
    override fun callAPI() {
    }

    override fun getNoItemsText(): String {
        return ""
    }

    /**
     * This overload does nothing, and cards come only from the ClaimModel version.
     */
    override fun createCards(tempModel: BaseModel) {

    }
}
