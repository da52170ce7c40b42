package com.renradex.sg.employee.modules.claims.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.FormScreenActivity
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.claims.models.ClaimAttachmentModel
import com.renradex.sg.employee.modules.claims.models.ClaimFormModel
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChange
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChangeModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListType
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimStatus
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimStatusViewModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimTaxType
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimsDashBoardViewModel
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.DisplayTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.EditTextCharInputType
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.SelectboxFormFieldModel
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity
import com.renradex.sg.employee.modules.components.internal.views.adapters.FormFieldsAdapter
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A claim application with one claimed item: new (no extras) or the claim in "jsonString" from
 * the list of "type". Only the user's own drafts can be changed: saved as a draft, submitted for
 * approval (after the claim limit check) or deleted. The changed claim goes back in "jsonString".
 */
class ClaimApplicationFormActivity : FormScreenActivity() {
    private val claimFormModel = ClaimFormModel()
    private val claimStatusVM = ClaimStatusViewModel(this)
    private var claim: ClaimModel? = null
    private var editable = true
    private var doneMessage = ""
    private val titleField = EditTextFormFieldModel()
    private val claimTypeField = SelectboxFormFieldModel()
    private val dateField = DateSelectorFormFieldModel()
    private val currencyField = DisplayTextFormFieldModel()
    private val amountField = EditTextFormFieldModel()
    private val taxField = SelectboxFormFieldModel()
    private val taxPercentageField = EditTextFormFieldModel()
    private val descriptionField = EditTextFormFieldModel()
    private val receiptField = ImagePickerFormFieldModel()
    private val formAdapter = FormFieldsAdapter(claimFormModel.formFields, this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_form)
        initToolbar(getString(R.string.claim_apply))

        claim = intent.extras?.getString("jsonString")?.let { ModelJsonAdapter.claimModelJsonAdapter.fromJson(it) }
        claimStatusVM.claimListType = intent.extras?.get("type") as? ClaimListType ?: ClaimListType.MY_CLAIMS
        claimStatusVM.claimModel = claim
        editable = claimStatusVM.claimListType == ClaimListType.MY_CLAIMS && (claim?.status ?: ClaimStatus.DRAFT.value) == ClaimStatus.DRAFT.value
        checkForFieldChanges = editable
        if (editable) setToolbarActionBtn(getString(R.string.save)) { showActions() }

        findViewById<RecyclerView>(R.id.formRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClaimApplicationFormActivity)
            adapter = formAdapter
        }

        // The claim types come through the dashboard, which loads every page and answers INIT_DONE.
        val dashboardVM = MainTabbedActivity.callback?.claimsDashboardVM
        if (dashboardVM == null) {
            initForm()
        } else {
            showLoadingDlg(getString(R.string.loading))
            dashboardVM.activityCallback = this
            dashboardVM.getClaimTypeData()
        }
    }

    private fun initForm() {
        if (claimFormModel.formFields.isNotEmpty()) return
        val (labels, values) = MainTabbedActivity.callback?.claimsDashboardVM?.claimSettingsVM?.getClaimTypeLabelValues()
            ?: Pair(listOf(), listOf())
        val detail = claim?.applicationDetails?.firstOrNull()

        titleField.display.label = getString(R.string.claim_title)
        titleField.characterInputType = EditTextCharInputType.TEXT
        titleField.updateDisplayValue(claim?.title ?: "")
        claimTypeField.display.label = getString(R.string.claim_type)
        claimTypeField.addItems(labels, values)
        claimTypeField.updateDisplayValue(values.indexOf(detail?.claimTypeId?.toString()))
        dateField.display.label = getString(R.string.date)
        detail?.claimDate?.let { dateField.updateSelectedDates(listOf(it.toDate("yyyy-MM-dd"))) }
        currencyField.display.label = getString(R.string.currency)
        currencyField.updateDisplayValue(detail?.currency ?: ProfileManager.getInstance().currentCompany?.staffCurrency ?: "")
        amountField.display.label = getString(R.string.amount)
        amountField.characterInputType = EditTextCharInputType.DOUBLE
        amountField.updateDisplayValue(detail?.amount?.toString() ?: "")
        taxField.display.label = getString(R.string.tax)
        taxField.addItems(ClaimTaxType.values().map { it.label }, ClaimTaxType.values().map { it.value })
        taxField.updateDisplayValue(taxField.listValues.indexOf(detail?.taxType ?: ClaimTaxType.NO_TAX.value))
        taxPercentageField.display.label = getString(R.string.tax_percentage)
        taxPercentageField.updateDisplayValue(detail?.taxPercentage?.toString() ?: "")
        descriptionField.display.label = getString(R.string.claim_description)
        descriptionField.characterInputType = EditTextCharInputType.TEXT
        descriptionField.isMultiLine = true
        receiptField.display.label = getString(R.string.claim_receipt)
        receiptField.param.key = "attachment"
        receiptField.display.imageUrl = detail?.attachment ?: ""

        listOf(titleField, claimTypeField, dateField, amountField).forEach { it.enableValidation = true }
        listOf(titleField, claimTypeField, dateField, amountField, taxField, taxPercentageField, descriptionField, receiptField)
            .forEach { it.editable = editable }
        currencyField.editable = false
        claimFormModel.id = claim?.id
        claimFormModel.addFields(listOf(titleField, claimTypeField, dateField, currencyField, amountField, taxField, descriptionField, receiptField))
        updateTaxPercentageField()
        formAdapter.notifyDataSetChanged()
    }

    /**
     * The tax percentage is asked right after the tax type unless there is no tax.
     */
    private fun updateTaxPercentageField() {
        claimFormModel.taxTypeValue = taxField.param.strValue
        val show = claimFormModel.taxTypeValue != ClaimTaxType.NO_TAX.value
        if (show == claimFormModel.isTaxPercentageShown) return
        claimFormModel.isTaxPercentageShown = show
        if (show) claimFormModel.addField(taxPercentageField, claimFormModel.taxPercentageFieldIndex)
        else claimFormModel.removeFieldAt(taxPercentageField.position)
        formAdapter.notifyDataSetChanged()
    }

    private fun showActions() {
        val actions = mutableListOf(getString(R.string.save_draft), getString(R.string.submit_for_approval))
        if (claim != null) actions.add(getString(R.string.claim_delete))
        MaterialDialog.Builder(this)
            .title(R.string.claim_apply)
            .items(actions)
            .itemsCallback { _, _, position, _ ->
                when (position) {
                    0 -> save(false)
                    1 -> save(true)
                    2 -> confirmDelete()
                }
            }
            .show()
    }

    private fun save(submit: Boolean) {
        removeAllFocus()
        val errors = claimFormModel.formFields.map { it.validate() }.filter { it != "" }
        if (errors.isNotEmpty()) {
            createDlgBuilder(errors.joinToString("\n"), DialogType.ERROR).show()
            return
        }
        claimFormModel.amount = amountField.display.getDoubleValue()
        claimFormModel.taxPercentage = if (claimFormModel.isTaxPercentageShown) taxPercentageField.display.getIntValue() else 0
        val detailId = claim?.applicationDetails?.firstOrNull()?.id ?: 0
        val receipt = receiptField.param.createFilePart()
        val attachments = if (receipt == null) "" else ModelJsonAdapter.claimAttachmentListJsonAdapter.toJson(
            listOf(ClaimAttachmentModel().apply { fileName = receiptField.param.fileName; claimDetailId = detailId }))
        val params = mapOf(
            "claim_id" to (claimFormModel.id?.toString() ?: ""),
            "claim_detail_id" to (if (detailId == 0) "" else detailId.toString()),
            "title" to titleField.display.displayValue,
            "claim_type_id" to claimTypeField.param.strValue,
            "claim_date" to dateField.getStartDateStr("yyyy-MM-dd"),
            "currency" to currencyField.display.displayValue,
            "amount" to claimFormModel.amount.toString(),
            "tax_type" to claimFormModel.taxTypeValue,
            "tax_percentage" to claimFormModel.taxPercentage.toString(),
            "description" to descriptionField.display.displayValue,
            "remove_attachment" to receiptField.param.removeAttachment.toString(),
            "attachments" to attachments
        ).filterValues { it != "" }.mapValues { RequestBody.create(MultipartBody.FORM, it.value) }

        showLoadingDlg(getString(R.string.saving_claim))
        AppService.getBaseUrl {
            AppService.claimAPI.saveClaim(params, receipt).enqueue(object : ApiResponseHandler<ClaimModel>(getString(R.string.save_claim_error)) {
                override fun getActionListener(): ActionListener? = this@ClaimApplicationFormActivity

                override fun onResponseOK(responseModel: ClaimModel) {
                    claim = responseModel
                    claimFormModel.id = responseModel.id
                    claimStatusVM.claimModel = responseModel
                    if (submit) {
                        doneMessage = getString(R.string.submit_claim_success)
                        showLoadingDlg(getString(R.string.submitting_claim))
                        val change = statusChange(ClaimStatusChange.SUBMIT_FOR_APPROVAL)
                        claimStatusVM.checkClaimLimit(responseModel.id, true, {
                            claimStatusVM.changeClaimStatus(change, "claimStatusChanged", getString(R.string.submit_claim_error), "submit_claim")
                        }, change)
                    } else {
                        responseModel.action = "update"
                        showDone(getString(R.string.save_claim_success), listOf(responseModel))
                    }
                }
            })
        }
    }

    private fun confirmDelete() {
        MaterialDialog.Builder(this)
            .title(R.string.confirmation)
            .content(R.string.delete_claim)
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .onPositive { _, _ ->
                doneMessage = getString(R.string.delete_claim_success)
                showLoadingDlg(getString(R.string.deleting_claim))
                claimStatusVM.changeClaimStatus(statusChange(ClaimStatusChange.DELETE), "claimStatusChanged",
                    getString(R.string.delete_claim_error), "delete_claim")
            }
            .show()
    }

    private fun statusChange(change: ClaimStatusChange): ClaimStatusChangeModel {
        return ClaimStatusChangeModel().apply {
            claimId = claim!!.id.toString()
            newStatus = change.value
        }
    }

    /**
     * Hands the changed claim back to the list and closes once the message is confirmed.
     */
    private fun showDone(message: String, claims: List<ClaimModel?>) {
        createDlgBuilder(message, DialogType.SUCCESS, false).onPositive { _, _ ->
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("jsonString", ModelJsonAdapter.claimModelListJsonAdapter.toJson(claims.filterNotNull()))
                .putExtra("reload", false)
                .putExtra("updateStatus", false))
            finish()
        }.show()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            ClaimsDashBoardViewModel.INIT_DONE -> {
                hideLoadingDlg()
                initForm()
            }
            "formFieldValueUpdated" -> updateTaxPercentageField()
            "showImagePreview" -> receiptField.param.bitmap?.let { ImagePreviewActivity.start(this, it) }
                ?: ImagePreviewActivity.start(this, receiptField.display.imageUrl)
            "claimStatusChanged" -> data?.let { showDone(doneMessage, it["data"] as List<ClaimModel?>) }
            "showClaimLimitReached" -> if (data != null) {
                MaterialDialog.Builder(this)
                    .title(R.string.warning)
                    .content(String.format(getString(R.string.claim_limit_exceeded), data["text"] as String))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive { _, _ ->
                        showLoadingDlg(getString(R.string.submitting_claim))
                        claimStatusVM.changeClaimStatus(data["value"] as ClaimStatusChangeModel, "claimStatusChanged",
                            getString(R.string.submit_claim_error), "submit_claim")
                    }
                    // Not submitted: the claim stays a saved draft.
                    .onNegative { _, _ -> showDone(getString(R.string.save_claim_success), listOf(claim?.apply { this.action = "update" })) }
                    .show()
            }
        }
    }

    override fun getImagePickerFormFieldModel(): ImagePickerFormFieldModel? = receiptField

    override fun handleImageFromPickerUri(uri: Uri) {
        super.handleImageFromPickerUri(uri)
        formAdapter.notifyItemChanged(receiptField.position)
    }

    override fun onDestroy() {
        super.onDestroy()
        MainTabbedActivity.callback?.claimsDashboardVM?.activityCallback = null
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ClaimApplicationFormActivity::class.java))
        }

        fun getIntent(context: Context): Intent {
            return Intent(context, ClaimApplicationFormActivity::class.java)
        }
    }
}
