/*
 * Shows claim settings as a paginated list of cards, plus one separate card listing the approving
 * and recommending officers. Each page fetched by callAPI goes to createCards, which turns it into
 * cards and also keeps the claim types for the picker built by getClaimTypeLabelValues.
 * getOfficers loads the officer lists once, until reset or forceReload clears them, and then
 * signals the action listener. createOfficerCards only reads those lists, so it shows empty values
 * if it runs before that response arrives.
 */
package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.claims.models.ClaimSettingsResponseModel
import com.renradex.sg.employee.modules.claims.models.ClaimTypeModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler

class ClaimSettingsViewModel : PaginatedCardViewListViewModel<ClaimTypeModel>() {
    /**
     * Set only by a successful officer response, so after a failed call the next getOfficers tries
     * again; dataReset sets it back to false.
     */
    internal var getOfficersDone = false
    internal val approvingOfficers = mutableListOf<String>()
    internal val recommendingOfficers = mutableListOf<String>()

    val listClaimTypes = mutableListOf<ClaimTypeModel>()

    override fun callAPI() {
        // The request waits for the base URL to resolve, then asks for the page at currentPage
        // with pageSize items.
        AppService.getBaseUrl { _ ->
            handleCallback(
                AppService.claimAPI.getClaimSettings(
                    page = currentPage,
                    perPage = pageSize
                )
            )
        }
    }

    override fun createCards(listItems: List<ClaimTypeModel>) {
        listItems.forEach { item ->
            val card = CardViewInfoModel(title = item.name)
            card.showNullValues = true
            card.addItem(ContextUtil.instance.getString(R.string.claim_maximum_limit), item.limitTypeIdName)
            card.addDoubleItem(ContextUtil.instance.getString(R.string.claim_maximum_limit_value), item.limitValue)
            card.addItem(ContextUtil.instance.getString(R.string.claim_annual_period_start), item.limitAnnualPeriodStartMonth)
            // The safe call keeps a missing day count as null rather than turning it into the text
            // "null".
            card.addItem(ContextUtil.instance.getString(R.string.claim_days_after_joined_date), item.startAfterJoinedDateDays?.toString())
            addCard(card)
        }

        // Claim types build up across pages until clearList runs, so the picker in
        // getClaimTypeLabelValues covers every loaded page.
        listClaimTypes.addAll(listItems)
    }

    override fun clearList() {
        listClaimTypes.clear()
    }

    override fun getNoItemsText(): String {
        return ContextUtil.instance.getString(R.string.no_claim_settings_found)
    }

    /**
     * Labels and ids are parallel lists in load order, so index i of one matches index i of the
     * other; a type named Medical with id 3 adds Medical and "3".
     */
    fun getClaimTypeLabelValues(): Pair<List<String>, List<String>> {
        val labels: MutableList<String> = mutableListOf()
        val labelValues: MutableList<String> = mutableListOf()
        listClaimTypes.forEach { claim ->
            labels.add(claim.name)
            labelValues.add(claim.id.toString())
        }

        return Pair(labels, labelValues)
    }

    fun getOfficers() {
        if (getOfficersDone) return

        AppService.getBaseUrl { _ ->
            AppService.claimAPI.getClaimSettingsOfficers(page = 1, perPage = 1).enqueue(
                object : ApiResponseHandler<ClaimSettingsResponseModel>() {
                    override fun getActionListener(): ActionListener?
                    {
                        return actionListener
                    }

                    override fun onResponseOK(responseModel: ClaimSettingsResponseModel) {
                        getOfficersDone = true
                        // A missing list becomes a single empty entry, which joins to an empty
                        // string on the card. An earlier answer's officers are replaced.
                        approvingOfficers.clear()
                        recommendingOfficers.clear()
                        approvingOfficers.addAll(responseModel.claimApprover ?: listOf(""))
                        recommendingOfficers.addAll(responseModel.claimRecommender ?: listOf(""))
                        // The action name apiRequest tells the listener that the officer lists are
                        // filled; common does nothing for this request.
                        actionListener?.handleAction("apiRequest")
                    }

                    override fun common() {}
                }
            )
        }
    }

    fun createOfficerCards()
    {
        val card = CardViewInfoModel(title = ContextUtil.instance.getString(R.string.officers))
        card.showNullValues = true
        // Officers are joined one per line, so the list [A, B] shows as A and B on two separate
        // lines.
        card.addItem(ContextUtil.instance.getString(R.string.claim_approver_officers), approvingOfficers.joinToString("\n"))
        card.addItem(ContextUtil.instance.getString(R.string.claim_recommender_officers), recommendingOfficers.joinToString("\n"))
        addDisplayOnlyCard(card)
    }

    override fun reset()
    {
        super.reset()
        dataReset()
    }

    private fun dataReset()
    {
        approvingOfficers.clear()
        recommendingOfficers.clear()
        getOfficersDone = false
    }

    /**
     * Officer state is cleared before the base reload, so a later getOfficers call fetches again
     * instead of returning early.
     */
    override fun forceReload()
    {
        dataReset()
        super.forceReload()
    }
}
