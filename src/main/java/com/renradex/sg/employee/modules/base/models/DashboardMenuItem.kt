/*
 * A dashboard menu entry with a fixed id, image and label.
 */
package com.renradex.sg.employee.modules.base.models

class DashboardMenuItem (
    val id: Int,
    val imageResource: Int,
    val text: String
) {
    /**
     * The count is mutable and starts at zero.
     */
    var count: Int = 0
}
