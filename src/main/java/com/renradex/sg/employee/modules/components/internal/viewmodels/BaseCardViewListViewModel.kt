/*
 * Keeps the ordered card list for a list screen. An optional display-only header card may sit at
 * slot 0, and every other card carries a running index. Positions given to insert, replace and
 * remove count only the indexed cards, so they are shifted by one when a header exists. After each
 * positional change the indexes are rebuilt from list order. Subclasses supply loading through
 * getData and callAPI.
 */
package com.renradex.sg.employee.modules.components.internal.viewmodels

import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.orhanobut.logger.Logger

abstract class BaseCardViewListViewModel: BaseViewModel() {
    abstract fun getNoItemsText(): String
    val listCards: MutableList<CardViewInfoModel> = mutableListOf()
    var cardWithModelCtr =
        0 // counts cards with models to give each one its index
    var gotHeader = false

    open fun addCard(card: CardViewInfoModel) {
        // Post-increment: the card takes the current counter and the counter moves on, so three
        // appended cards get 0, 1 and 2.
        card.index = cardWithModelCtr++
        listCards.add(card)
    }

    open fun insertCard(card: CardViewInfoModel, position: Int = -1) {
        Logger.d("position=$position, gotHeader=$gotHeader")
        // Positions outside this range are ignored without error, and no card is added.
        if (position > -1 && position < listCards.size) {
            if (gotHeader)
                listCards.add(position + 1, card)
            else
                listCards.add(position, card)

            updateCardIndexes()
        }
    }

    open fun replaceCard(card: CardViewInfoModel, position: Int = -1) {
        Logger.d("position=$position, gotHeader=$gotHeader")
        // With a header and three other cards the size is 4, so positions 0 to 2 pass and map to
        // list slots 1 to 3.
        if (position > -1 && position < listCards.size - (if (gotHeader) 1 else 0)) {
            if (gotHeader) {
                listCards.removeAt(position + 1)
                listCards.add(position + 1, card)
            } else {
                listCards.removeAt(position)
                listCards.add(position, card)
            }

            updateCardIndexes()
        }
    }

    open fun removeCard(position: Int) {
        Logger.d("position=$position, gotHeader=$gotHeader")
        if (position > -1 && position < listCards.size - (if (gotHeader) 1 else 0)) {
            if (gotHeader)
                listCards.removeAt(position + 1)
            else
                listCards.removeAt(position)

            updateCardIndexes()
        }
    }

    open fun updateCard(position: Int) {
        updateCardIndexes()
    }

    open fun addDisplayOnlyCard(card: CardViewInfoModel) {
        // Set before the insert so later positional calls shift by one; indexes are not rebuilt
        // here.
        gotHeader = true
        listCards.add(0, card)
    }

    private fun updateCardIndexes() {
        var ctr = 0
        // Walks list order giving the header -1 and the rest 0, 1, 2 and so on; a header plus two
        // cards yields -1, 0, 1 and leaves the counter at 2.
        listCards.forEachIndexed { idx, card ->
            if (gotHeader && idx == 0) {
                // the header card gets no index
                card.index = -1
            } else {
                card.index = ctr
                ctr++
            }
        }

        cardWithModelCtr = ctr
    }

    fun clearCards() {
        listCards.clear()
        cardWithModelCtr = 0
    }

    /**
     * Nulls the handlers on each card and on each of its label-value rows.
     */
    fun unregisterActionListeners() {
        listCards.forEach { card ->
            card.listLabelValues.forEach {
                it.actionListener = null
            }

            card.cardViewListener = null
        }
    }

    abstract fun getData(isInit: Boolean)

    open fun forceReload() {
        // Clearing the flag first makes getData(true) fetch again instead of treating initial data
        // as already loaded.
        gettingInitDataDone = false
        getData(true)
    }

    abstract fun callAPI()

    override fun reset() {
        super.reset()
        clearCards()
    }
}
