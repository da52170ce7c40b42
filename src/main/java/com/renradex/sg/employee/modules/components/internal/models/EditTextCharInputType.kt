/*
 * The kinds of characters an edit-text field accepts: whole numbers, decimals or text.
 */
package com.renradex.sg.employee.modules.components.internal.models

enum class EditTextCharInputType {
    INT, DOUBLE, TEXT
}
