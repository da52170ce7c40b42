package com.renradex.sg.employee.modules.components.internal.models

/**
 * Callback used by a card view to check whether the item at a position is selected.
 */
interface CardViewInterface {
    /**
     * position is the card's index, which is -1 when unassigned.
     */
    fun isSelected(position: Int): Boolean
}
