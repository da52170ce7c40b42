package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.text.Editable
import android.text.TextWatcher
import com.renradex.sg.employee.databinding.ItemFormFieldEditTextBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel

/**
 * Label and edit text row. Each edit goes into the model's display and param values and sends
 * "formFieldValueUpdated" with the field position; text put in by the binding itself equals the
 * model's value and sends nothing.
 */
class EditTextFormFieldViewHolder(
    val binding: ItemFormFieldEditTextBinding,
    private val actionListener: ActionListener?
) : BaseFormFieldViewHolder(binding) {

    init {
        binding.valueEditTxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val model = binding.model ?: return
                val text = s?.toString() ?: ""
                if (text != model.display.displayValue) {
                    model.updateDisplayValue(text, true)
                    actionListener?.handleAction("formFieldValueUpdated", mapOf("fieldPosition" to model.position))
                }
            }
        })
    }

    override fun bind(model: FormFieldModel) {
        binding.model = model as EditTextFormFieldModel
        binding.viewHolder = this
    }
}
