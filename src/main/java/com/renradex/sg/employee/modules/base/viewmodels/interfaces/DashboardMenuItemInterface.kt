/*
 * Callback invoked with the id of a clicked dashboard menu item.
 */
package com.renradex.sg.employee.modules.base.viewmodels.interfaces

interface DashboardMenuItemInterface {
    fun menuItemClicked(itemId: Int)
}
