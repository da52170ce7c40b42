/*
 * Keeps a mutable list of dashboard menu items and, when asked to reload, sends the "reload"
 * action to the injected listener.
 */
package com.renradex.sg.employee.modules.base.viewmodels

import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener

open class DashboardFragmentViewModel(val actionListener: ActionListener) : BaseViewModel() {
    val menuItems: MutableList<DashboardMenuItem> = mutableListOf()

    open fun reloadMenu() {
        this.actionListener.handleAction("reload")
    }
}
