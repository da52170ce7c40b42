/*
 * Chooses the visual style that each card is drawn in.
 */
package com.renradex.sg.employee.modules.components.internal.views

enum class CardViewType {
    DEFAULT,
    SIDE_COLORED
}
