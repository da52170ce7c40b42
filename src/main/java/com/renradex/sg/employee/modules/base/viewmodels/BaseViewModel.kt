/*
 * Holds an initial-data-loaded flag; reset() clears it for reuse.
 */
package com.renradex.sg.employee.modules.base.viewmodels

open class BaseViewModel {
    var gettingInitDataDone = false

    open fun reset() {
        this.gettingInitDataDone = false
    }
}
