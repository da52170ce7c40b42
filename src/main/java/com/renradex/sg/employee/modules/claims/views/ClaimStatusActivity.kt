/*
 * Shows one claim's status as a card list and, depending on which list opened it, puts an Update
 * or Cancel button in the toolbar. onCreate hands ClaimStatusViewModel to the base list, decodes
 * the claim from the "jsonString" extra and reads the "type" extra, all before
 * updateToolbarActions picks a button, so that order matters. Status changes and cancellations are
 * sent to the view model after a short delay, and the view model reports back by action name
 * through handleAction. On success the activity returns the claim list as JSON with RESULT_OK and
 * finishes.
 */
package com.renradex.sg.employee.modules.claims.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChange
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChangeModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListType
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimStatusViewModel
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialog
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialogListener
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger

class ClaimStatusActivity : SimpleCardViewListActivity() {
    /**
     * Built lazily on the first Update tap and reused on later taps; cleared whenever the toolbar
     * actions are rebuilt.
     */
    private var updateClaimStatusDlg: SingleChoiceListEditTextDialog? = null
    val claimStatusVM = ClaimStatusViewModel(this)

    companion object {
        // The intent carries no extras; the caller must add "jsonString" and "type", because
        // onCreate casts both without a fallback.
        fun getIntent(context: Context): Intent {
            return Intent(context, ClaimStatusActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cardViewInfoListVM = claimStatusVM
        initCardViewList(ContextUtil.getInstance().getString(R.string.claim_status), -1, false)

        // The non-null cast throws if fromJson yields null, for example when the extra is missing.
        val model = ModelJsonAdapter.claimModelJsonAdapter.fromJson(intent.extras?.getString("jsonString")) as ClaimModel
        claimStatusVM.createCards(model)

        // Must be set before updateToolbarActions, which branches on it; a missing "type" extra
        // makes this cast throw.
        claimStatusVM.claimListType = intent.extras?.get("type") as ClaimListType

        updateToolbarActions()
    }

    private fun updateToolbarActions() {
        Logger.d("START")
        updateClaimStatusDlg = null

        // Pending claims get Update, own claims get Cancel only while canCancel() is true, and any
        // other case hides the button.
        if (claimStatusVM.claimListType == ClaimListType.PENDING_CLAIMS ) {
            setToolbarActionBtn(ContextUtil.getInstance().getString(R.string.update)) {
                if (updateClaimStatusDlg == null) {
                    val title = ContextUtil.getInstance().getString(R.string.update_claim_status)
                    val statusLabels = claimStatusVM.claimModel!!.getPossibleStatusLabels()
                    val remarksHint = ContextUtil.getInstance().getString(R.string.remarks_optional)
                    updateClaimStatusDlg = SingleChoiceListEditTextDialog.instance(this, title, statusLabels, remarksHint)
                    updateClaimStatusDlg?.setListener(object : SingleChoiceListEditTextDialogListener{
                        override fun onChoiceSelected(position: Int, note: String) {
                            // Accepts only indexes inside the possible-status list: with 3
                            // statuses, positions 0 to 2 pass, and a null list gives size 0, so
                            // nothing passes. The labels shown in the dialog are matched to
                            // statuses by the same index.
                            if (position > -1 && position < (claimStatusVM.claimModel?.getPossibleStatus()?.size ?: 0)) {
                                val newStatus = claimStatusVM.claimModel!!.getPossibleStatus()!![position]
                                Logger.d("newStatus=$newStatus, note=$note")

                                val data = ClaimStatusChangeModel()
                                data.claimId = claimStatusVM.claimModel!!.id.toString()
                                data.newStatus = newStatus
                                data.remark = note

                                showLoadingDlg(ContextUtil.getInstance().getString(R.string.updating_claim_status))
                                // The request runs 200 ms after the loading dialog is shown,
                                // posted on the looper of the thread that creates this Handler.
                                Handler().postDelayed({
                                    // Recommend and approve go through the claim limit check
                                    // first, and the status change runs in its callback. The
                                    // change model is passed as well, since the
                                    // "showClaimLimitReached" branch below expects it under
                                    // "value".
                                    if (newStatus == ClaimStatusChange.RECOMMEND.value || newStatus == ClaimStatusChange.APPROVE.value) {
                                        claimStatusVM.checkClaimLimit(claimStatusVM.claimModel!!.id, false, {
                                            claimStatusVM.changeClaimStatus(data,"updateClaimStatusSuccess", ContextUtil.getInstance().getString(R.string.update_claim_status_error), "update_claim_status")
                                        }, data)
                                    } else {
                                        claimStatusVM.changeClaimStatus(data, "updateClaimStatusSuccess", ContextUtil.getInstance().getString(R.string.update_claim_status_error), "update_claim_status")
                                    }
                                }, 200)
                            }
                        }
                    })
                }
                // Runs on every tap, so a reused dialog is shown again.
                updateClaimStatusDlg?.show("", -1, true)
            }
        } else if (claimStatusVM.claimListType == ClaimListType.MY_CLAIMS && claimStatusVM.claimModel?.canCancel() == true) {
            setToolbarActionBtn(ContextUtil.getInstance().getString(R.string.cancel)) {
                // Cancellation is sent only after the user answers Yes to this confirmation.
                MaterialDialog.Builder(this)
                        .content(ContextUtil.getInstance().getString(R.string.cancel_claim))
                        .title(ContextUtil.getInstance().getString(R.string.confirmation))
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive { _, _ ->
                            showLoadingDlg(ContextUtil.getInstance().getString(R.string.cancel_claim_request))
                            Handler().postDelayed({
                                claimStatusVM.cancelClaim()
                            }, 200)
                        }
                        .show()
            }
        } else {
            hideActionBtn()
        }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        // The base class handles the action first; actions not listed here, and null data, are
        // ignored in this method.
        super.handleAction(action, data)
        when (action) {
            "cancelClaimSubmitted" -> if (data != null) {
                // Unchecked cast: the sender must put a List<ClaimModel> under "data".
                val claims = data["data"] as List<ClaimModel>
                createDlgBuilder(ContextUtil.getInstance().getString(R.string.cancel_claim_success), DialogType.SUCCESS, false).onPositive { materialDialog, dialogAction ->
                    val resultIntent = Intent()
                    // The list goes back under the same "jsonString" key this activity reads its
                    // own input from.
                    resultIntent.putExtra("jsonString", ModelJsonAdapter.claimModelListJsonAdapter.toJson(claims))
                    setResult(Activity.RESULT_OK, resultIntent)

                    // The activity finishes only when the success dialog's positive button is
                    // pressed.
                    finish()
                }.show()
            }
            "updateClaimStatusSuccess" -> if (data != null) {
                val claims = data["data"] as List<ClaimModel>
                createDlgBuilder(ContextUtil.getInstance().getString(R.string.update_claim_status_success), DialogType.SUCCESS, false).onPositive { materialDialog, dialogAction ->
                    val resultIntent = Intent()
                    resultIntent.putExtra("jsonString", ModelJsonAdapter.claimModelListJsonAdapter.toJson(claims))
                    setResult(Activity.RESULT_OK, resultIntent)

                    finish()
                }.show()
            }
            "showClaimLimitReached" -> if (data != null) {
                val title = ContextUtil.getInstance().getString(R.string.warning)
                // The "text" entry fills the format argument of the limit warning; a missing or
                // non-String value makes this cast throw.
                val content = String.format(ContextUtil.getInstance().getString(R.string.claim_limit_exceeded), data["text"] as String)
                MaterialDialog.Builder(this)
                        .title(title).content(content)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive { materialDialog, dialogAction ->
                            showLoadingDlg(ContextUtil.getInstance().getString(R.string.updating_claim_status))
                            // Sends the stored change again without another limit check; when
                            // "value" is not a ClaimStatusChangeModel, no request is sent.
                            val model = data["value"] as? ClaimStatusChangeModel
                            if (model != null) {
                                claimStatusVM.changeClaimStatus(model,"updateClaimStatusSuccess", ContextUtil.getInstance().getString(R.string.update_claim_status_error), "update_claim_status")
                            }
                        }
                        .show()
            }
        }
    }
}
