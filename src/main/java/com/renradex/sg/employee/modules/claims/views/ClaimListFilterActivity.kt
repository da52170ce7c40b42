package com.renradex.sg.employee.modules.claims.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.modules.base.viewmodels.FormViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.FormScreenActivity
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.claims.models.ClaimFilterOptionModel
import com.renradex.sg.employee.modules.claims.models.ClaimFilterOptionsModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimListFilterViewModel
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.EditTextCharInputType
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.SelectBoxSelectionMode
import com.renradex.sg.employee.modules.components.internal.models.SelectboxFormFieldModel
import com.renradex.sg.employee.modules.components.internal.views.adapters.FormFieldsAdapter
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler

/**
 * Edits the filter of the pending claims list (claim title, employees, departments, dates) and
 * answers RESULT_OK when it is applied. Empty fields filter nothing.
 */
class ClaimListFilterActivity : FormScreenActivity() {
    private var filterVM: ClaimListFilterViewModel? = null
    private val titleField = EditTextFormFieldModel()
    private val employeesField = SelectboxFormFieldModel()
    private val departmentsField = SelectboxFormFieldModel()
    private val datesField = DateSelectorFormFieldModel()
    private val formFields = listOf<FormFieldModel>(titleField, employeesField, departmentsField, datesField)
    private val formAdapter = FormFieldsAdapter(formFields, this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_form)
        initToolbar(getString(R.string.filter))
        setToolbarActionBtn(getString(R.string.filter)) { applyFilter() }
        checkForFieldChanges = false
        filterVM = MainTabbedActivity.callback?.claimsDashboardVM?.pendingClaimsVM?.claimListFilterVM

        titleField.display.label = getString(R.string.claim_title)
        titleField.characterInputType = EditTextCharInputType.TEXT
        titleField.updateDisplayValue(filterVM?.claimTitle ?: "")
        employeesField.display.label = getString(R.string.employee)
        employeesField.selectionMode = SelectBoxSelectionMode.MULTIPLE
        departmentsField.display.label = getString(R.string.claim_department)
        departmentsField.selectionMode = SelectBoxSelectionMode.MULTIPLE
        datesField.display.label = getString(R.string.date)
        datesField.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
        filterVM?.let { vm ->
            if (vm.startDate != null && vm.endDate != null)
                datesField.updateSelectedDates(listOf(vm.startDate!!.toDate("yyyy-MM-dd"), vm.endDate!!.toDate("yyyy-MM-dd")))
        }
        FormViewModel().updateFieldPositions(formFields)

        findViewById<RecyclerView>(R.id.formRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClaimListFilterActivity)
            adapter = formAdapter
        }
        getOptions()
    }

    private fun getOptions() {
        showLoadingDlg(getString(R.string.loading))
        AppService.getBaseUrl {
            AppService.claimAPI.getClaimFilterOptions().enqueue(object : ApiResponseHandler<ClaimFilterOptionsModel>() {
                override fun getActionListener(): ActionListener? = this@ClaimListFilterActivity

                override fun onResponseOK(responseModel: ClaimFilterOptionsModel) {
                    setOptions(employeesField, responseModel.employees, filterVM?.employeeIds)
                    setOptions(departmentsField, responseModel.departments, filterVM?.departmentIds)
                    formAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Fills a multiple select box and selects the ids of [selectedIds] (comma-joined).
     */
    private fun setOptions(field: SelectboxFormFieldModel, options: List<ClaimFilterOptionModel>?, selectedIds: String?) {
        field.addItems(options?.map { it.name } ?: listOf(), options?.map { it.id } ?: listOf())
        val ids = selectedIds?.split(",") ?: listOf()
        field.updateDisplayValue(field.listValues.indices.filter { field.listValues[it] in ids }.toTypedArray())
    }

    private fun applyFilter() {
        removeAllFocus()
        filterVM?.apply {
            claimTitle = titleField.display.displayValue.trim().ifEmpty { null }
            employeeIds = employeesField.param.strValue.ifEmpty { null }
            departmentIds = departmentsField.param.strValue.ifEmpty { null }
            startDate = datesField.getStartDateStr("yyyy-MM-dd").ifEmpty { null }
            endDate = datesField.getEndDateStr("yyyy-MM-dd").ifEmpty { null }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ClaimListFilterActivity::class.java)
        }
    }
}
