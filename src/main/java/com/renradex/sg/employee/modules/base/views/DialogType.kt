package com.renradex.sg.employee.modules.base.views

/**
 * These are the types of dialogs available.
 */
enum class DialogType {
    /**
     * To display a success dialog.
     */
    SUCCESS,

    /**
     * To display an error dialog.
     */
    ERROR,

    /**
     * To display a confirmation dialog.
     */
    CONFIRMATION,

    /**
     * To display a warning dialog.
     */
    WARNING,

    /**
     * To display an info dialog.
     */
    INFO }
