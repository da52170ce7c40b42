/*
 * Loads a card list in a single request. getData calls callAPI only until initial data has
 * arrived, and the subclass passes its call to handleCallback. A successful response clears the
 * old cards, marks the data loaded, lets the subclass build cards from the whole response and
 * tells the view items were added. Failures and rejected responses send noData with the empty
 * text.
 */
package com.renradex.sg.employee.modules.components.internal.viewmodels

import com.renradex.sg.employee.helpers.utils.ColorManager
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.orhanobut.logger.Logger
import retrofit2.Call

abstract class SimpleCardViewListViewModel<T>(var actionListener: ActionListener? = null): BaseCardViewListViewModel() {
    private val colorManager = ColorManager()

    abstract fun createCards(infoModel: T)

    /**
     * Each card takes the next color from colorManager. Non-null fields are added before the base
     * addCard assigns the card's index.
     */
    fun addCard(card: CardViewInfoModel, fields: List<FieldInfoModel?>? = null) {
        card.color = colorManager.getColor()

        if(fields != null) {
            card.addItems(fields)
        }

        addCard(card = card)
    }

    fun handleCallback(callBack: Call<T>) {
        callBack.enqueue(object : ApiResponseHandler<T>( ) {
            override fun getActionListener(): ActionListener? =
                this@SimpleCardViewListViewModel.actionListener

            override fun onFailure(call: Call<T>, t: Throwable) {
                super.onFailure(call, t)
                noData()
            }

            override fun onResponseOK(responseModel: T) {
                // Clearing first means a repeated response replaces the cards instead of appending
                // to them.
                clearCards()
                gettingInitDataDone = true

                createCards(responseModel)

                actionListener?.handleAction("itemsAdded")
            }

            override fun onResponseNG() {
                noData()
            }
        })
    }

    fun noData() {
        actionListener?.handleAction("noData", mapOf("text" to getNoItemsText()))
    }

    override fun getData(isInit: Boolean) {
        Logger.d("gettingInitDataDone=$gettingInitDataDone")
        if(!gettingInitDataDone) {
            actionListener?.handleAction("showRefresher")
            callAPI()
        }
    }
}
