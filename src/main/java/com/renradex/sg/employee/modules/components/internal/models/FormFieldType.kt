/*
 * The kinds of form field, each tied to a fixed integer value.
 */
package com.renradex.sg.employee.modules.components.internal.models

enum class FormFieldType(val value: Int) {
    SELECT_BOX(0),
    DATE_SELECTOR(1),
    DISPLAY_TEXT(2),
    EDIT_TEXT(3),
    IMAGE_PICKER(4)
}
