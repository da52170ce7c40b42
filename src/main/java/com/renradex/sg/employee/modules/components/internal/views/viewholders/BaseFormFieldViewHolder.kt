package com.renradex.sg.employee.modules.components.internal.views.viewholders

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel

/**
 * Form field row of FormFieldsAdapter, holding the data binding of its row layout.
 */
abstract class BaseFormFieldViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(model: FormFieldModel)
}
