/*
 * Shows the status history of one leave, decoded from the "jsonString" extra, as a card list, and
 * offers one toolbar action on it. onCreate hands the view model to the base list, builds the
 * cards and reads the list type. updateToolbarActions then picks the button: a status-change
 * dialog for pending leaves, a cancel prompt for the user's own cancellable leaves, or no button.
 * Each action shows a loading dialog and calls the view model. API results return through
 * handleAction keyed by request id, and a success puts the updated leave list into the activity
 * result with RESULT_OK and rebuilds the toolbar.
 */
package com.renradex.sg.employee.modules.leaves.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.components.internal.views.CardViewType
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialog
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialogListener
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveListType
import com.renradex.sg.employee.modules.leaves.viewmodels.LeaveStatusHistoryViewModel
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

class LeaveStatusHistoryActivity : SimpleCardViewListActivity(CardViewType.DEFAULT) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cardViewInfoListVM = leaveStatusHistoryVM
        initCardViewList(ContextUtil.instance.getString(R.string.leave_status_history), -1, false)

        val jsonString = intent.extras?.getString("jsonString")
        // The !! makes a null parse result throw, so this screen cannot open without a decodable
        // leave in the extras.
        val leaveModel = ModelJsonAdapter.leaveModelJsonAdapter.fromJson(jsonString)!!
        leaveStatusHistoryVM.createCards(leaveModel)
        // A missing or wrong-typed "type" extra makes this cast throw. It is set before
        // updateToolbarActions, which branches on it.
        leaveStatusHistoryVM.leaveListType = intent.extras?.get("type") as LeaveListType

        updateToolbarActions()
    }

    /**
     * Cached so repeated taps reuse one dialog; updateToolbarActions nulls it so the next tap
     * builds it again from the current leave's labels.
     */
    private var updateLeaveStatusDlg: SingleChoiceListEditTextDialog? = null
    private val leaveStatusHistoryVM = LeaveStatusHistoryViewModel(this)

    /**
     * position indexes possibleStatus. Out-of-range values do nothing and show no loading dialog,
     * e.g. -1, or 3 when there are three statuses. Request id 2 matches the update-success branch
     * in handleAction.
     */
    fun changeLeaveStatus(position: Int, note: String) {
        Logger.d("position=$position, note=$note")
        leaveStatusHistoryVM.leaveModel?.possibleStatus?.takeIf { statuses ->
            position > -1 && position < statuses.size
        }?.let {
            showLoadingDlg(ContextUtil.instance.getString(R.string.updating_leave_status))
            val status = it[position].status!!
            leaveStatusHistoryVM.changeLeaveStatus(status, note, 2, ContextUtil.instance.getString(R.string.update_leave_status_error), "update_leave_status")
        }
    }

    private fun updateToolbarActions() {
        Logger.d("START")
        // Drops any dialog built from an older leave model, since its status labels may no longer
        // match.
        updateLeaveStatusDlg = null
        if (leaveStatusHistoryVM.leaveListType == LeaveListType.PENDING_LEAVES) {
            setToolbarActionBtn(ContextUtil.instance.getString(R.string.update),
                    action = {
                        if (updateLeaveStatusDlg == null) {
                            // Built lazily on the first tap after a toolbar refresh; the listener
                            // forwards the chosen index and note to changeLeaveStatus.
                            updateLeaveStatusDlg = SingleChoiceListEditTextDialog.instance(this,
                                    ContextUtil.instance.getString(R.string.update_leave_status),
                                    leaveStatusHistoryVM.leaveModel!!.possibleStatusLabels,
                                    ContextUtil.instance.getString(R.string.note_optional))
                            updateLeaveStatusDlg?.setListener(object : SingleChoiceListEditTextDialogListener {
                                override fun onChoiceSelected(position: Int, note: String) {
                                    changeLeaveStatus(position, note)
                                }

                            })
                        }
                        updateLeaveStatusDlg?.show("", leaveStatusHistoryVM.leaveModel!!.currentStatusIndex)
                    })
        } else if (leaveStatusHistoryVM.leaveListType == LeaveListType.MY_LEAVES && leaveStatusHistoryVM.leaveModel?.canCancelLeave() == true) {
            setToolbarActionBtn(ContextUtil.instance.getString(R.string.cancel),
                    action = {
                        MaterialDialog.Builder(this)
                                .title(R.string.confirmation)
                                .content(R.string.cancel_leave)
                                .positiveText(R.string.submit)
                                .negativeText(R.string.close)
                                .input(ContextUtil.instance.getString(R.string.note_optional), "", true) { _, input ->
                                    showLoadingDlg(ContextUtil.instance.getString(R.string.cancelling_leave))
                                    // The optional note is passed as typed, and may be empty.
                                    leaveStatusHistoryVM.cancelLeave(input.toString())
                                }
                                .show()
                    })
        } else {
            // Covers every other list type and any own leave where canCancelLeave is not true.
            hideActionBtn()
        }
    }

    /**
     * Runs only when the user confirms the dialog. data["data"] must hold a list of LeaveModel.
     * The first item decides the refresh: gotNewStatus reloads an inserted card at 0; otherwise
     * action "update" reloads card 0; else nothing reloads. The result is set in all three cases.
     */
    private fun showUpdateStatusResultDlg(message: String, data: Map<String, Any>) {
        val messageDlgBuilder = createDlgBuilder(message, DialogType.SUCCESS, false)
        messageDlgBuilder.onPositive { _, _ ->
            val leaveModelList = data["data"] as List<LeaveModel>
            when {
                leaveModelList.isNotEmpty() && leaveModelList[0].gotNewStatus -> {
                    Logger.d("Got new status!")
                    reloadCardInserted(0)
                }
                leaveModelList.isNotEmpty() && leaveModelList[0].action == "update" -> {
                    Logger.d("Got update!")
                    reloadCard(0)
                }
            }
            val intent = Intent()
            // Returned under the same "jsonString" key this activity reads on start. Here the
            // value is a list rather than a single leave.
            intent.putExtra("jsonString", ModelJsonAdapter.leaveModelListJsonAdapter.toJson(leaveModelList))
            setResult(Activity.RESULT_OK, intent)
            updateToolbarActions()
        }
        messageDlgBuilder.show()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        if (action == "apiRequest" && data != null) {
            // A missing or non-Int "reqId" throws here. Ids 1 and 2 share the success dialog with
            // different messages, and 3 shows data["message"] as an error.
            when (data["reqId"] as Int) {
                1 -> {
                  showUpdateStatusResultDlg(ContextUtil.instance.getString(R.string.cancel_leave_success), data)
                }
                2 -> {
                    showUpdateStatusResultDlg(ContextUtil.instance.getString(R.string.update_leave_status_success), data)
                }
                3 -> {
                    MaterialDialog.Builder(this)
                            .content(data["message"] as String)
                            .title(ContextUtil.instance.getString(R.string.error))
                            .positiveText(R.string.ok)
                            .show()
                }
            }
        }
    }

    companion object {

        ///////////////////////////////////////////////////////////////////////////
        // Public Static Methods
        ///////////////////////////////////////////////////////////////////////////

        fun getIntent(context: Context): Intent {
            // Adds no extras. Callers must add "jsonString" and "type" before starting it, or
            // onCreate throws.
            return Intent(context, LeaveStatusHistoryActivity::class.java)
        }
    }
}
