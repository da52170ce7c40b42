/*
 * Lists the operations that remove, update, reload and delete cards, and that look up a card's
 * index by id.
 */
package com.renradex.sg.employee.modules.components.internal.views

interface CardListUpdateInterface {

    fun removeCardData ( ids: List<Int> )

    fun updateCardData ( ids: List<Int> )

    fun deleteCards()

    fun updateCards()

    fun refreshCards( forceReload: Boolean )

    fun doAfterDeleteCard()

    fun getIndexOfCard ( id: Int ): Int
}
