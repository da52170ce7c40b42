package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.databinding.ItemFormFieldDefaultBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.calendar.views.CalendarDialog
import com.renradex.sg.employee.modules.calendar.views.CalendarDialogListener
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.DisplayTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.SelectBoxSelectionMode
import com.renradex.sg.employee.modules.components.internal.models.SelectboxFormFieldModel
import java.util.Date

/**
 * Label and value row for select boxes, date selectors and display texts. Tapping an editable
 * select box opens its choices, an editable date selector opens the calendar; the choice or dates
 * go into the model and "formFieldValueUpdated" is sent with the field position.
 */
class DefaultFormFieldViewHolder(
    val binding: ItemFormFieldDefaultBinding,
    private val actionListener: ActionListener?
) : BaseFormFieldViewHolder(binding) {

    override fun bind(model: FormFieldModel) {
        binding.model = model
        binding.viewHolder = this
        binding.downImg.visibility = if (model.editable && model !is DisplayTextFormFieldModel) View.VISIBLE else View.GONE
    }

    fun onFieldClicked(view: View) {
        val model = binding.model ?: return
        if (!model.editable) return
        when (model) {
            is SelectboxFormFieldModel -> showChoices(model)
            is DateSelectorFormFieldModel -> showCalendar(model)
        }
    }

    private fun showChoices(model: SelectboxFormFieldModel) {
        val builder = MaterialDialog.Builder(itemView.context)
            .title(model.getTitleText())
            .items(model.listLabels)
        if (model.selectionMode == SelectBoxSelectionMode.MULTIPLE) {
            builder.itemsCallbackMultiChoice(model.selectedIndexes.toTypedArray()) { _, which, _ ->
                model.updateDisplayValue(which)
                valueUpdated(model)
                true
            }.positiveText(R.string.ok).negativeText(R.string.cancel)
        } else {
            builder.itemsCallback { _, _, which, _ ->
                model.updateDisplayValue(which)
                valueUpdated(model)
            }
        }
        builder.show()
    }

    private fun showCalendar(model: DateSelectorFormFieldModel) {
        val calendarDialog = CalendarDialog.instance(itemView.context)
        calendarDialog.setCalendarDialogListener(object : CalendarDialogListener {
            override fun onSelectedDates(listDates: List<Date>) {
                model.updateSelectedDates(listDates)
                valueUpdated(model)
            }
        })
        calendarDialog.show(model.display.label, model.selectionMode, model.listSelectedDates)
    }

    private fun valueUpdated(model: FormFieldModel) {
        binding.invalidateAll()
        actionListener?.handleAction("formFieldValueUpdated", mapOf("fieldPosition" to model.position))
    }
}
