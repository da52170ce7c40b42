package com.renradex.sg.employee.modules.components.internal.views.dialogs

/**
 * This is the dialog event listener for the Single Choice List Edit Text Dialog
 */

interface SingleChoiceListEditTextDialogListener {

    /**
     * position is an index into the choices, or -101 when none was checked; notes is sent even if
     * the field was hidden.
     */
    fun onChoiceSelected( position: Int, notes:String)
}
