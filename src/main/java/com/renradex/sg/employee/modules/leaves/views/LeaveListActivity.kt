/*
 * Shows a paginated card list of leaves: the user's own history when the "type" extra is
 * MY_LEAVES, otherwise the pending list. The view model is not created here but borrowed from the
 * dashboard reachable through MainTabbedActivity.callback. onCreate makes this screen its action
 * listener and reloads it, and onDestroy detaches the listener again. Card events arrive in
 * handleAction. The first card button opens the status history screen with request code 52, and
 * its result is turned into card deletions and updates. Switch toggles build the selection that
 * fabClicked turns into a status-change dialog.
 */
package com.renradex.sg.employee.modules.leaves.views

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
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialog
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialogListener
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveListType
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveListViewModel
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

class LeaveListActivity : PaginatedCardViewListActivity<LeaveModel> () {
    private var leaveListVM : LeaveListViewModel? = null
    /**
     * Status values offered in the last dialog; the position chosen in the dialog is used as an
     * index into this list.
     */
    var possibleStatusValues : MutableList<String> = mutableListOf()

    companion object {
        // The type travels as the "type" extra read in onCreate; with a null context nothing is
        // started.
        fun start(context: Context?, type: LeaveListType) {
            val starter = Intent(context, LeaveListActivity::class.java)
            starter.putExtra("type", type)
            context?.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var localizedTitle: String

        // Any value other than MY_LEAVES, including a missing extra, falls through to the pending
        // list.
        if (intent.extras?.get("type") == LeaveListType.MY_LEAVES) {
            leaveListVM = MainTabbedActivity.callback?.leavesDashboardVM?.leaveHistoryVM
            localizedTitle = ContextUtil.instance.getString(R.string.leave_history)
        } else {
            leaveListVM = MainTabbedActivity.callback?.leavesDashboardVM?.leavesPendingVM
            localizedTitle = ContextUtil.instance.getString(R.string.pending_leaves)
        }

        leaveListVM?.actionListener = this

        // The base class works on the same view model object through cardViewInfoListVM.
        cardViewInfoListVM = leaveListVM

        initCardViewList(localizedTitle)

        // The view model outlives this screen, so a selection left from an earlier visit is
        // cleared first.
        leaveListVM?.resetSelectedLeaves()

        // Reloaded on every entry: the cards of the shared view model lost their listeners when the
        // previous screen was destroyed.
        leaveListVM?.forceReload()
    }

    /**
     * Linear search by leave id; returns -1 when no leave has that id.
     */
    override fun getIndexOfCard(id: Int): Int {
        leaveListVM!!.listLeaves.forEachIndexed {
            index, leaveModel -> if (id == leaveModel.id) {
                return index
            }
        }

        return -1
    }

    /**
     * For each id, the first matching leave is removed both from the view model's list and from
     * the card at the same index, and the base class is told which index went. Returning to loop
     * leaves the inner iteration right after removeAt, so it never continues over the list it just
     * shortened. Ids with no match are ignored.
     */
    override fun removeCardData(ids: List<Int>) {
        Logger.d("ids=$ids")

        ids.forEach { cardId ->
            run loop@{
                leaveListVM!!.listLeaves.forEachIndexed { index, leaveModel ->
                    if (cardId == leaveModel.id) {
                        leaveListVM!!.listLeaves.removeAt(index)
                        cardViewInfoListVM?.removeCard(index)
                        reloadCardRemoved(index)

                        return@loop
                    }
                }
            }
        }

    }

    /**
     * Same lookup as removeCardData, but the matching card is refreshed in place; only the first
     * match per id is updated.
     */
    override fun updateCardData(ids: List<Int>) {
        Logger.d("ids=$ids")

        ids.forEach { cardId ->
            run loop@{
                leaveListVM!!.listLeaves.forEachIndexed { index, leaveModel ->
                    if (cardId == leaveModel.id) {
                        leaveListVM!!.updateCard(index)

                        return@loop
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.d("requestCode=$requestCode, resultCode=$resultCode")

        when (requestCode) {
            // 52 is the request code used when opening the status history screen below. The
            // pending delete and update sets are emptied before handleLeaveListUpdate refills
            // them.
            52 -> if (resultCode == Activity.RESULT_OK) {
                cardsToDelete.clear()
                cardsToUpdate.clear()

                val jsonString = data?.extras?.getString("jsonString")

                jsonString?.let {
                    // A missing "reload" extra counts as false.
                    handleLeaveListUpdate(it, data?.extras?.getBoolean("reload") ?: false)
                }
            }
        }
    }

    private fun handleLeaveListUpdate(jsonStr: String, forceReload: Boolean = false) {
        Logger.d("jsonStr=$jsonStr")

        // If parsing yields null, the method returns before the selection is touched.
        val updatedLeaves: List<LeaveModel> = ModelJsonAdapter.leaveModelListJsonAdapter.fromJson(jsonStr) ?: return
        leaveListVM?.resetSelectedLeaves()

        for(leaveModel in updatedLeaves) {
            leaveListVM?.updateLeaveStatus(leaveModel)

            // A leave is queued for deletion only when its new status is outside this list's
            // statuses and its action is "delete"; every other leave is queued for update. For
            // example, a pending leave that comes back approved with action "delete" drops off a
            // list whose statuses do not include approved.
            if (!leaveListVM!!.belongsToStatusList(leaveModel.status) && leaveModel.action == "delete") {
                cardsToDelete.add(leaveModel.id)
            } else {
                cardsToUpdate.add(leaveModel.id)
            }
        }

        // The cards are refreshed 500 ms later on the current thread's looper. The fab is hidden
        // because the selection was just reset.
        Handler().postDelayed({ refreshCards(forceReload) }, 500)
        fabHandler?.hideFab()
    }

    /**
     * The base class sees every action first. "apiRequest" shows the server's title and message
     * and, on OK, applies its jsonString the same way as a history result, but without forcing a
     * reload.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when (action) {
            "apiRequest" -> {
                data?.apply {
                    this@LeaveListActivity.let {
                        MaterialDialog.Builder(it)
                            .content(data["message"] as String)
                            .title(data["title"] as String)
                            .positiveText(R.string.ok)
                            .onPositive { _, _ ->
                                handleLeaveListUpdate(data["jsonString"] as String)
                            }
                            .show()
                    }
                }

            }
            "cardButton1Clicked" -> {
                val intent = LeaveStatusHistoryActivity.getIntent(this)

                data?.apply {
                    // The card's index selects the leave; if no leave is found, the intent goes
                    // out without a jsonString.
                    leaveListVM?.getLeave(data["index"] as Int)?.apply {
                        intent.putExtra("jsonString", ModelJsonAdapter.leaveModelJsonAdapter.toJson(this))
                    }
                }

                intent.putExtra("type", leaveListVM?.leaveListType)
                startActivityForResult(intent, 52)
            }
            "cardSwitchChanged" -> {
                data?.apply {
                    leaveListVM?.getLeave(data["index"] as Int)?.apply {
                        // The switch state becomes the leave's selection flag. The view model then
                        // recomputes its selection, and "fabHandler" is passed on to the base
                        // class, since this when has no branch for it.
                        this.isSelected = data["status"] as Boolean
                    }
                }

                leaveListVM?.updateLeavesToUpdate()

                this@LeaveListActivity.handleAction("fabHandler")
            }
        }
    }

    override fun initFab() {
        super.initFab()
        // Only the pending list gets the tick fab.
        if (this.useFab()) {
            findViewById<FloatingActionButton>(R.id.actionFab).setImageDrawable(ContextUtil.instance.getDrawable(R.drawable.tick))
            findViewById<FloatingActionButton>(R.id.actionFab).visibility = View.VISIBLE
        }
    }

    override fun useFab(): Boolean {
        return leaveListVM?.leaveListType == LeaveListType.PENDING_LEAVES
    }

    override fun showFab(): Boolean {
        // True when at least one leave is selected; a null selection counts as zero.
        return (leaveListVM?.leavesSelected?.size ?: 0) > 0
    }

    /**
     * Builds the statuses shared by all selected leaves. The first leave seeds the list, and each
     * later leave filters it. For example, [approved, rejected] and then [rejected, cancelled]
     * leave [rejected]. Values and labels are filtered separately. The current status is
     * preselected only for a single selection; otherwise nothing is preselected (-1).
     */
    override fun fabClicked() {
        if (!showFab()) {
            fabHandler?.hideFab()
            return
        }

        possibleStatusValues.clear()
        val displayValues : MutableList<String> = mutableListOf()
        var currentIndex = -1

        leaveListVM!!.leavesSelected!!.forEachIndexed {
                index, leaveId ->
            leaveListVM?.getLeaveFromId(leaveId)?.apply {
                if (index == 0) {
                    this@LeaveListActivity.possibleStatusValues.addAll(this.possibleStatusValues)
                    displayValues.addAll(this.possibleStatusLabels)

                    currentIndex = if (leaveListVM!!.leavesSelected!!.size == 1) this.currentStatusIndex else -1
                } else {
                    // Keep only the statuses shared by every selected leave
                    this@LeaveListActivity.possibleStatusValues.filter { this.possibleStatusValues.contains(it) }.apply {
                        this@LeaveListActivity.possibleStatusValues.clear()
                        this@LeaveListActivity.possibleStatusValues.addAll(this)
                    }

                    displayValues.filter { this.possibleStatusLabels.contains(it) }.apply {
                        displayValues.clear()
                        displayValues.addAll(this)
                    }
                }

            }
        }

        // If instance returns null, no dialog appears. show receives a title carrying the
        // selection count, the preselected index and a flag that is true for a single selection.
        SingleChoiceListEditTextDialog.instance(this,
            ContextUtil.instance.getString(R.string.update_leave_status), displayValues,
            ContextUtil.instance.getString(R.string.note_optional))?.apply {
            setListener(object: SingleChoiceListEditTextDialogListener {
                override fun onChoiceSelected(position: Int, note: String) {
                    // Out-of-range positions do nothing. Otherwise a loading dialog is shown and
                    // the view model changes the status of the selected leaves to the chosen
                    // value, with the note.
                    if (position > -1 && position < this@LeaveListActivity.possibleStatusValues.size) {
                        this@LeaveListActivity.showLoadingDlg(ContextUtil.instance.getString(R.string.updating_leave_status))
                        leaveListVM?.changeLeaveStatus(this@LeaveListActivity.possibleStatusValues[position], note)
                    }
                }
            })
        }?.show(
            String.format(ContextUtil.instance.getString(R.string.update_status_leaves), leaveListVM!!.leavesSelected!!.size),
            currentIndex, leaveListVM!!.leavesSelected!!.size == 1
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // The shared view model lives beyond this screen, so the listener is removed to stop it
        // sending actions to a destroyed activity.
        leaveListVM?.actionListener = null
    }
}
