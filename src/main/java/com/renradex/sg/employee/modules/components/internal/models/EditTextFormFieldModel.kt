package com.renradex.sg.employee.modules.components.internal.models

import android.text.InputType

class EditTextFormFieldModel : FormFieldModel(FormFieldType.EDIT_TEXT) {
    var characterInputType: EditTextCharInputType = EditTextCharInputType.INT
    var isMultiLine = false

    /**
     * INT gives TYPE_CLASS_NUMBER, DOUBLE adds the decimal flag, and TEXT gives TYPE_CLASS_TEXT with
     * sentence capitalisation.
     */
    val inputType: Int
        get() {
            var result = InputType.TYPE_CLASS_NUMBER
            if (characterInputType == EditTextCharInputType.DOUBLE) {
                result = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else if (characterInputType == EditTextCharInputType.TEXT) {
                result = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            // multi-line adds its flag to the character input type
            return if (isMultiLine) result or InputType.TYPE_TEXT_FLAG_MULTI_LINE else result
        }

    val isSingleLine: Boolean
        get() {
            return !isMultiLine
        }

    /**
     * An overload, not an override, so a caller holding a FormFieldModel reference gets only the
     * base copy.
     */
    fun copy(toCopy: EditTextFormFieldModel) {
        // Base fields are copied first, then the edit-text settings.
        super.copy(toCopy)
        this.isMultiLine = toCopy.isMultiLine
        this.characterInputType = toCopy.characterInputType
    }
}
