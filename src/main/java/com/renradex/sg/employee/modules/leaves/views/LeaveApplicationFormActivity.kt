package com.renradex.sg.employee.modules.leaves.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.format
import com.renradex.sg.employee.modules.base.viewmodels.FormViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.FormScreenActivity
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.DisplayTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.EditTextCharInputType
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.SelectboxFormFieldModel
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity
import com.renradex.sg.employee.modules.components.internal.views.adapters.FormFieldsAdapter
import com.renradex.sg.employee.modules.leaves.models.LeaveDayModel
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.viewmodels.IsHalfDay
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Apply leave: leave type, dates, half day, the working days they take, note and document.
 * The new leave waits for approval and shows in the leave history.
 */
class LeaveApplicationFormActivity : FormScreenActivity() {
    private val leaveTypeField = SelectboxFormFieldModel()
    private val datesField = DateSelectorFormFieldModel()
    private val halfDayField = SelectboxFormFieldModel()
    private val daysField = DisplayTextFormFieldModel()
    private val noteField = EditTextFormFieldModel()
    private val documentField = ImagePickerFormFieldModel()
    private val formFields = listOf<FormFieldModel>(leaveTypeField, datesField, halfDayField, daysField, noteField, documentField)
    private val leaveDay = LeaveDayModel()
    private val formAdapter = FormFieldsAdapter(formFields, this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_form)
        initToolbar(getString(R.string.leave_apply))
        setToolbarActionBtn(getString(R.string.submit)) { submit() }

        val (labels, values) = MainTabbedActivity.callback?.leavesDashboardVM?.leaveTypesVM?.getLeaveLabelValues()
            ?: Pair(listOf(), listOf())
        leaveTypeField.display.label = getString(R.string.leave_type)
        leaveTypeField.addItems(labels, values)
        leaveTypeField.enableValidation = true
        datesField.display.label = getString(R.string.date)
        datesField.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
        datesField.enableValidation = true
        halfDayField.display.label = getString(R.string.half_day)
        halfDayField.addItems(IsHalfDay.values().map { it.label }, IsHalfDay.values().map { it.value })
        halfDayField.updateDisplayValue(0)
        daysField.display.label = getString(R.string.days)
        daysField.editable = false
        daysField.updateDisplayValue(leaveDay.days.format())
        noteField.display.label = getString(R.string.note)
        noteField.characterInputType = EditTextCharInputType.TEXT
        noteField.isMultiLine = true
        documentField.display.label = getString(R.string.leave_document)
        documentField.param.key = "leave_document"
        FormViewModel().updateFieldPositions(formFields)

        findViewById<RecyclerView>(R.id.formRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@LeaveApplicationFormActivity)
            adapter = formAdapter
        }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "formFieldValueUpdated" -> updateLeaveDays()
            "showImagePreview" -> ImagePreviewActivity.start(this, documentField.param.bitmap)
        }
    }

    override fun getImagePickerFormFieldModel(): ImagePickerFormFieldModel? = documentField

    override fun handleImageFromPickerUri(uri: Uri) {
        super.handleImageFromPickerUri(uri)
        formAdapter.notifyItemChanged(documentField.position)
    }

    /**
     * Asks the server how many working days the chosen dates and half day take.
     */
    private fun updateLeaveDays() {
        if (datesField.listSelectedDates.isEmpty()) return
        AppService.getBaseUrl {
            AppService.leaveAPI.getLeaveDays(datesField.getStartDateStr("yyyy-MM-dd"), datesField.getEndDateStr("yyyy-MM-dd"),
                halfDayField.param.strValue).enqueue(object : ApiResponseHandler<LeaveDayModel>() {
                override fun getActionListener(): ActionListener? = this@LeaveApplicationFormActivity

                override fun onResponseOK(responseModel: LeaveDayModel) {
                    leaveDay.days = responseModel.days
                    daysField.updateDisplayValue(leaveDay.days.format())
                    formAdapter.notifyItemChanged(daysField.position)
                }

                // dates the server can't count (its message shows) leave no days
                override fun onPreError() {
                    super.onPreError()
                    leaveDay.days = 0.0
                    daysField.updateDisplayValue(leaveDay.days.format())
                    formAdapter.notifyItemChanged(daysField.position)
                }
            })
        }
    }

    private fun submit() {
        removeAllFocus()
        val errors = formFields.map { it.validate() }.filter { it != "" }
        if (errors.isNotEmpty()) {
            createDlgBuilder(errors.joinToString("\n"), DialogType.ERROR).show()
            return
        }
        val params = mapOf(
            "leave_type" to leaveTypeField.param.strValue,
            "start_date" to datesField.getStartDateStr("yyyy-MM-dd"),
            "end_date" to datesField.getEndDateStr("yyyy-MM-dd"),
            "half_day" to halfDayField.param.strValue,
            "note" to noteField.display.displayValue
        ).mapValues { RequestBody.create(MultipartBody.FORM, it.value) }

        showLoadingDlg(getString(R.string.applying_leave))
        AppService.getBaseUrl {
            AppService.leaveAPI.applyLeave(params, documentField.param.createFilePart())
                .enqueue(object : ApiResponseHandler<LeaveModel>(getString(R.string.leave_apply_error)) {
                    override fun getActionListener(): ActionListener? = this@LeaveApplicationFormActivity

                    override fun onResponseOK(responseModel: LeaveModel) {
                        // The balances in the charts and the leave types changed.
                        MainTabbedActivity.callback?.leavesDashboardVM?.getChartData()
                        createDlgBuilder(getString(R.string.leave_apply_success), DialogType.SUCCESS, false)
                            .onPositive { _, _ -> finish() }.show()
                    }
                })
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LeaveApplicationFormActivity::class.java))
        }
    }
}
