/*
 * Base form field fixed to the DISPLAY_TEXT type, with no behaviour of its own.
 */
package com.renradex.sg.employee.modules.components.internal.models

class DisplayTextFormFieldModel : FormFieldModel(FormFieldType.DISPLAY_TEXT) {
    
}
