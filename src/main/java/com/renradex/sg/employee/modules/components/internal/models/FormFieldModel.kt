/*
 * Base model for one form field: display holds what the user sees, param holds what is sent, and
 * each subclass fixes the type. updateDisplayValue writes the shown text and can mirror it into
 * param. validate checks that a required field is not blank. copy moves state from another
 * instance into this one.
 */
package com.renradex.sg.employee.modules.components.internal.models

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.services.models.BaseModel

open class FormFieldModel(val type: FormFieldType) : BaseModel() {
    var position = 0
    var editable = true
    /**
     * Read from a string resource when the object is built; validate later fills the label into it
     * with String.format.
     */
    var validationErrorMsg = ContextUtil
        .getInstance()
        .getString(R.string.form_validation_err_msg)
    var enableValidation: Boolean = false

    val param: ParamKeyValue = ParamKeyValue()
    val display: DisplayLabelValue = DisplayLabelValue()

    /**
     * optionally sets the 'param value' to the same value as the 'display value'
     */
    open fun updateDisplayValue(newValue: String, setParamValueSameDisplayValue: Boolean = false) {
        display.displayValue = newValue
        if (setParamValueSameDisplayValue) param.strValue = display.displayValue
    }

    fun validate(): String {
        // Returns "" when the field passes, so callers test for an empty string; with validation
        // on and an empty display value, the label is formatted into the message.
        if (enableValidation && display.displayValue == "")
            return String.format(validationErrorMsg, display.label)
        return ""
    }

    open fun copy(toCopy: FormFieldModel) {
        this.display.label = toCopy.display.label
        this.display.displayValue = toCopy.display.displayValue
        this.display.imageUrl = toCopy.display.imageUrl

        this.param.fileName = toCopy.param.fileName
        this.param.fileUri = toCopy.param.fileUri
            this.param.key = toCopy.param.key
        // Clearing before putAll stops keys that the source lacks from staying behind.
        this.param.map.clear()
        this.param.map.putAll(toCopy.param.map)
        this.param.strValue = toCopy.param.strValue

        this.position = toCopy.position
        this.validationErrorMsg = toCopy.validationErrorMsg
        this.enableValidation = toCopy.enableValidation
        this.editable = toCopy.editable
    }
}
