/*
 * Callback for passing a named action with an optional key-value payload.
 */
package com.renradex.sg.employee.modules.base.viewmodels.interfaces

interface ActionListener {
    fun handleAction(action: String, data: Map<String, Any>? = null)
}
