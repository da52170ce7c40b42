/*
 * Shows a paginated card list of claims, either the user's own claims or pending claims, using a
 * view model taken from the main tabbed screen's dashboard rather than one created here. onCreate
 * picks that view model from the "type" extra, registers itself as its action listener and card
 * source, sets a toolbar button for status choice or filtering, then resets selection and reloads.
 * Card events arrive through handleAction and open detail or form screens with request code 53.
 * Their results return as JSON, which handleClaimListUpdate merges into the view model before
 * queuing card updates or removals. On the pending list a floating button rejects the selected
 * claims after confirmation.
 */
package com.renradex.sg.employee.modules.claims.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListType
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListViewModel
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

/**
 * View class for showing a list of claims
 */
class ClaimListActivity : PaginatedCardViewListActivity<ClaimModel>() {

    /**
     * Set in onCreate from MainTabbedActivity.callback, so it stays null if that callback or its
     * dashboard is absent; the `!!` uses below then throw.
     */
    private var claimListVM: ClaimListViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // Any other type, including a missing extra, falls through to the pending claims branch.
        if (extras?.get("type") == ClaimListType.MY_CLAIMS) {
            claimListVM = MainTabbedActivity.callback?.claimsDashboardVM?.myClaimsVM
            claimListVM?.actionListener = this

            cardViewInfoListVM = claimListVM
            initCardViewList(ContextUtil.getInstance().getString(R.string.my_claims))

            // Here the button text is the current status label, and a tap opens the status dialog;
            // a tap during a fetch only shows a toast.
            setToolbarActionBtn(claimListVM?.getCurrentStatusFilter(), {
                if (claimListVM?.isGettingData == false) {
                    showClaimStatusSelectorDlg()
                } else {
                    handleAction("showToast", mapOf("type" to ToastType.NORMAL, "text" to ContextUtil.getInstance().getString(R.string.wait_finish_loading)))
                }
            })
        } else {
            claimListVM = MainTabbedActivity.callback?.claimsDashboardVM?.pendingClaimsVM
            claimListVM?.actionListener = this

            cardViewInfoListVM = claimListVM
            initCardViewList(ContextUtil.getInstance().getString(R.string.pending_claims))

            setToolbarActionBtn(ContextUtil.getInstance().getString(R.string.filter), {
                if (claimListVM?.isGettingData == false) {
                    val intent = ClaimListFilterActivity.getIntent(this)
                    // Request code 54 marks the filter screen; onActivityResult reloads the list
                    // when that screen returns RESULT_OK.
                    startActivityForResult(intent, 54)
                } else {
                    handleAction("showToast", mapOf("type" to ToastType.NORMAL, "text" to ContextUtil.getInstance().getString(R.string.wait_finish_loading)))
                }
            })
        }

        // The status param must be set before the reload, so the first page is fetched with the
        // current filter. Reloaded on every entry: the cards of the shared view model lost their
        // listeners when the previous screen was destroyed.
        claimListVM?.resetSelectedClaims()
        claimListVM?.updateStatusParam()
        claimListVM?.forceReload()
    }

    private fun showClaimStatusSelectorDlg() {
        Logger.d("START")
        // The item labels and the preselected index both come from the view model, and either
        // being null throws here.
        MaterialDialog.Builder(this)
                .title(ContextUtil.getInstance().getString(R.string.claim_status))
                .items(claimListVM?.listMyClaimStatusLabels!!)
                .itemsCallbackSingleChoice(claimListVM?.myClaimStatusIndex!!) { _: MaterialDialog, _: View, pos: Int, _: CharSequence ->
                    updateFromStatusFilter(pos)
                    // Accepting in the callback applies the filter as soon as an item is tapped,
                    // before OK is pressed.
                    true // allow selection
                }
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .show()
    }

    /**
     * Nothing changes unless setActionBtnText returns true. On success the steps run in order: the
     * new index is stored, load-more is turned off, data and cards are emptied, and the UI is
     * reloaded so old cards vanish. Only then is the status param rebuilt and a fetch forced. For
     * example, tapping position 2 stores myClaimStatusIndex = 2 before updateStatusParam runs.
     */
    private fun updateFromStatusFilter(position: Int) {
        val currentStatusFilter = claimListVM?.getCurrentStatusFilterFromPos(position)!!

        if (this.setActionBtnText(currentStatusFilter)) {
            claimListVM?.myClaimStatusIndex = position
            endless.loadMoreAvailable = false

            claimListVM?.clearList()
            claimListVM?.clearCards()
            reloadCards()

            claimListVM?.updateStatusParam()
            claimListVM?.forceReload()
        }
    }

    companion object {
        /**
         * onCreate compares the "type" extra with MY_CLAIMS; with a null context nothing is
         * started.
         */
        fun start(context: Context?, type: ClaimListType) {
            val intent = Intent(context, ClaimListActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    /**
     * The base class sees every action first, so an action with no branch here, such as
     * "fabHandler", is handled only there.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when (action) {
            "cardSwitchChanged" -> {
                if (data != null) {
                    claimListVM?.let {
                        // "index" is the card position used to find the claim; a missing or
                        // non-Int value throws on the cast.
                        val claim = it.getClaim(data["index"] as Int)

                        if (claim != null) {
                            claim.isSelected = data["status"] as Boolean
                        }
                    }
                }

                // Runs even when data is null, then re-enters handleAction so the base class can
                // update the floating button for the new selection.
                claimListVM?.updateClaimsToReject()
                handleAction("fabHandler")
            }
            "apiRequest" -> {
                if (data != null) {
                    // Only pressing OK applies the returned JSON, using the defaults: no forced
                    // reload and status-only updates.
                    MaterialDialog.Builder(this)
                            .content(data["message"] as String)
                            .title(data["title"] as String)
                            .positiveText(R.string.ok)
                            .onPositive { _, _ ->
                                handleClaimListUpdate(data["jsonString"] as String)
                            }
                            .show()
                }
            }
            "cardButton2Clicked" -> {
                // The form screen is opened with the claim as JSON when one is found, plus the
                // list type; request code 53 sends its result through the same update path as the
                // status screen.
                val intent = ClaimApplicationFormActivity.getIntent(this)

                if (data != null) {
                    claimListVM?.let {
                        val claim = it.getClaim(data["index"] as Int)

                        if (claim != null) {
                            intent.putExtra("jsonString", ModelJsonAdapter.claimModelJsonAdapter.toJson(claim))
                        }
                    }
                }

                intent.putExtra("type", claimListVM?.claimListType)

                startActivityForResult(intent, 53)
            }
            "cardButton1Clicked" -> {
                val intent = ClaimStatusActivity.getIntent(this)

                if (data != null) {
                    claimListVM?.let {
                        val claim = it.getClaim(data["index"] as Int)

                        if (claim != null) {
                            intent.putExtra("jsonString", ModelJsonAdapter.claimModelJsonAdapter.toJson(claim))
                        }
                    }
                }

                intent.putExtra("type", claimListVM?.claimListType)

                startActivityForResult(intent, 53)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.d("requestCode=$requestCode, resultCode=$resultCode")

        // Both queues are emptied so that only claims from this result are refreshed or removed.
        if (requestCode == 53 && resultCode == Activity.RESULT_OK) {
            cardsToDelete.clear()
            cardsToUpdate.clear()

            data?.extras?.getString("jsonString")?.let {
                val reload = data.extras?.getBoolean("reload") ?: false
                // A missing "updateStatus" extra means a status-only update, and a missing
                // "reload" means no forced reload.
                val updateStatusListValueOnly = data.extras?.getBoolean("updateStatus", true) ?: true
                handleClaimListUpdate(it, reload, updateStatusListValueOnly)
            }
        } else if (requestCode == 54 && resultCode == Activity.RESULT_OK) {
            // Emptied first like a status filter change, so a filter matching nothing shows no old cards.
            claimListVM?.clearList()
            claimListVM?.clearCards()
            reloadCards()
            claimListVM?.forceReload()
        }
    }

    /**
     * Selection is cleared, and each returned claim is merged into the view model. A claim with
     * action "delete", or one whose status fails belongsToStatusList, is queued for removal; the
     * rest are queued for card update. So a claim returned with a status this list does not hold
     * drops off the list. The refresh runs 500 ms later on the main looper, and the floating
     * button is hidden at once.
     */
    private fun handleClaimListUpdate(jsonStr: String, forceReload: Boolean = false, updateStatusOnly: Boolean = true) {
        Logger.d("jsonStr=$jsonStr, updateStatusOnly=$updateStatusOnly")
        // A JSON string that parses to null throws at the loop below.
        val listClaims = ModelJsonAdapter.claimModelListJsonAdapter.fromJson(jsonStr)
        claimListVM?.resetSelectedClaims()

        for (newClaim in listClaims!!) {
            claimListVM?.updateClaim(newClaim, updateStatusOnly)

            if (newClaim.action == "delete") {
                cardsToDelete.add(newClaim.id)
            } else {
                val stillBelongToList = claimListVM != null && claimListVM!!.belongsToStatusList(newClaim.status.toString())
                if (stillBelongToList) {
                    cardsToUpdate.add(newClaim.id)
                } else {
                    cardsToDelete.add(newClaim.id)
                }
            }
        }

        Handler().postDelayed({
            refreshCards(forceReload)
        }, 500)

        fabHandler?.hideFab()
    }

    /**
     * Linear search by id over listClaims, returning the first position that matches, or -1 if
     * none does.
     */
    override fun getIndexOfCard(id: Int): Int {
        var index = 0
        for (claim in claimListVM!!.listClaims) {
            if (id == claim.id) {
                return index
            }

            index++
        }

        return -1
    }

    /**
     * Data and card lists are assumed to share indices, so the claim and its card are removed at
     * the same position. The break is needed: the list was just changed inside its own loop, so
     * continuing that loop would iterate a modified list.
     */
    override fun removeCardData(ids: List<Int>) {
        Logger.d("ids=$ids")

        for (id in ids) {
            var index = 0
            for (claim in claimListVM!!.listClaims) {
                if (id == claim.id) {
                    claimListVM!!.listClaims.removeAt(index)
                    cardViewInfoListVM?.removeCard(index)
                    reloadCardRemoved(index)

                    break
                }

                index++
            }
        }
    }

    /**
     * Only the card at each matching position is refreshed; ids with no matching claim are
     * skipped.
     */
    override fun updateCardData(ids: List<Int>) {
        Logger.d("ids=$ids")

        for (id in ids) {
            var index = 0
            for (claim in claimListVM!!.listClaims) {
                if (id == claim.id) {
                    claimListVM!!.updateCard(index)

                    break
                }

                index++
            }
        }
    }

    override fun initFab() {
        super.initFab()

        if (useFab()) {
            // The reject icon is set only when useFab is true, which holds only for the pending
            // claims list.
            findViewById<FloatingActionButton>(R.id.actionFab).setImageDrawable(ContextUtil.getInstance().getDrawable(R.drawable.reject))
            findViewById<FloatingActionButton>(R.id.actionFab).visibility = View.VISIBLE
        }
    }

    override fun useFab(): Boolean {
        return claimListVM?.claimListType == ClaimListType.PENDING_CLAIMS
    }

    override fun showFab(): Boolean {
        val claimsSelected = claimListVM?.claimsSelected?.size?: 0
        // The button is offered only while at least one claim is selected.
        return claimsSelected > 0
    }

    /**
     * With 3 selected, the reject_claims string is formatted with 3, and OK rejects without
     * remarks. With exactly 1, an input dialog that allows empty text passes the typed remarks to
     * rejectClaims. If nothing is selected, the button is simply hidden.
     */
    override fun fabClicked() {
        if (showFab()) {
            val claimsSelected = claimListVM?.claimsSelected?.size?: 0

            val msg = if (claimsSelected > 1) {
                val format = ContextUtil.getInstance().getString(R.string.reject_claims)
                String.format(format, claimsSelected)
            } else {
                "Continue to reject 1 claim?"
            }

            val dialog = MaterialDialog.Builder(this)
                    .content(msg)
                    .title(ContextUtil.getInstance().getString(R.string.confirmation))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)

            if (claimsSelected == 1) {
                dialog.input(
                        ContextUtil.getInstance().getString(R.string.remarks_optional),
                        "",
                        true) { _, input -> rejectClaims(input.toString()) }
            } else {
                dialog.onPositive { _, _ -> rejectClaims() }
            }

            dialog.show()
        } else {
            fabHandler?.hideFab()
        }
    }

    private fun rejectClaims(remarks: String? = null) {
        // The loading dialog is shown first, and the view model's rejection call runs 200 ms later
        // on the main looper.
        showLoadingDlg(ContextUtil.getInstance().getString(R.string.rejecting_claims))

        Handler().postDelayed({
            claimListVM?.rejectClaims(remarks)
        }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The view model is shared and outlives this screen, so its listener is cleared to stop
        // callbacks reaching a destroyed activity.
        claimListVM?.actionListener = null
    }
}
