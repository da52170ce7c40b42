/*
 * Whether a select box takes one choice or many, with integer codes.
 */
package com.renradex.sg.employee.modules.components.internal.models

enum class SelectBoxSelectionMode (val value: Int) {
    SINGLE(0),
    MULTIPLE(1)
}
