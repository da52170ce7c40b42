/*
 * Numbers form fields by their order, writing each field's list index into its position, so the
 * first field gets 0.
 */
package com.renradex.sg.employee.modules.base.viewmodels

import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel

open class FormViewModel : BaseViewModel() {
    fun updateFieldPositions(formFields: List<FormFieldModel>) {
        for ((index, field) in formFields.withIndex()) {
            field.position = index
        }
    }
}
