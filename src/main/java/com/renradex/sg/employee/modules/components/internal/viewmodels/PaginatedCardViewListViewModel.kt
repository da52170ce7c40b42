/*
 * Loads a card list page by page. getData either re-reports the empty state or calls callAPI, and
 * the subclass passes its call to handleCallback. The response handler feeds items to
 * processItems, which rebuilds the list on page 1 and has the subclass create cards. Paging then
 * advances through gotMoreData or stops through gotNoMoreData. currentPage, hasMoreData and the
 * inherited gettingInitDataDone are shared across these steps, and the view is driven by string
 * actions sent through actionListener.
 */
package com.renradex.sg.employee.modules.components.internal.viewmodels

import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.orhanobut.logger.Logger
import retrofit2.Call

abstract class PaginatedCardViewListViewModel<T>(var actionListener: ActionListener? = null): BaseCardViewListViewModel() {
    companion object {
        const val DEFAULT_PAGE_SIZE = 10
    }

    var currentPage = 1
    var pageSize = DEFAULT_PAGE_SIZE
    var isGettingData = false
    /**
     * Becomes false on the last page or on an empty, failed or rejected response; only an initial
     * getData sets it back to true.
     */
    private var hasMoreData = true

    override fun getData(isInit: Boolean) {
        Logger.d("isInit=$isInit, gettingInitDataDone=$gettingInitDataDone")
        // Once initial data is in, an init request only re-shows the empty view when no cards
        // exist; forceReload clears the flag to get past this.
        if(isInit && gettingInitDataDone) {
            if (listCards.isEmpty())
                actionListener?.handleAction("updateNoItemsView", mapOf("show" to true, "text" to getNoItemsText()))

            return
        }

        if(isInit) {
            currentPage = 1
            hasMoreData = true

            actionListener?.handleAction("showRefresher")
        }

        Logger.d("isInit=$isInit, hasMoreData=$hasMoreData, currentPage=$currentPage")
        // Also guards follow-up loads: once the last page has arrived, a further request only
        // reports no data and makes no call.
        if (hasMoreData) {
            callAPI()
        } else {
            gotNoMoreData()
        }
    }

    abstract fun createCards(items: List<T>)
    abstract fun clearList()

    fun processItems(items: List<T>, pageCount: Int) {
        if(items.isNotEmpty()) {
            if (currentPage == 1) {
                clearList()
                clearCards()
            }

            // Captured before createCards appends, so the view learns where the new cards start;
            // with 10 cards loaded, the new page starts at 10.
            val indexToAdd = cardWithModelCtr
            createCards(items = items)

            gotMoreData(maxPageCount = pageCount, indexToAdd = indexToAdd)
        }
        else {
            // An empty later page only ends paging; the cards already loaded stay.
            if (currentPage == 1) {
                clearList()
                clearCards()
            }

            gotNoMoreData()
        }
    }

    fun handleCallback(callBack: Call<PaginatedListResponseModel<T>>) {
        isGettingData = true
        callBack.enqueue(object :
            ApiResponseHandler<PaginatedListResponseModel<T>>(
            ) {
            override fun getActionListener(): ActionListener? =
                this@PaginatedCardViewListViewModel.actionListener

            override fun common() {
                gettingInitDataDone = true
                isGettingData = false

                super.common()

                actionListener?.handleAction("hideFooterLoader")
            }

            override fun onFailure(
                call: Call<PaginatedListResponseModel<T>>,
                t: Throwable
            ) {
                super.onFailure(call, t)
                gotNoMoreData()
            }

            override fun onResponseOK(responseModel: PaginatedListResponseModel<T>) {
                responseModel.items?.let {
                    processItems(it, responseModel._meta!!.pageCount!!)
                } ?: kotlin.run {
                    gotNoMoreData()
                }
            }

            override fun onResponseNG() {
                gotNoMoreData()
            }
        })
    }

    private fun gotMoreData(maxPageCount: Int, indexToAdd: Int) {
        Logger.d("currentPage=$currentPage, maxPageCount=$maxPageCount, indexToAdd=$indexToAdd, actionListener=$actionListener")

        // A reported page count of 0 ends paging just as an empty page would, even though items
        // were added.
        if(maxPageCount == 0) {
            gotNoMoreData()
        } else {
            // With pageCount 3 and currentPage 3, hasMoreData turns false, currentPage still moves
            // to 4, and itemsAdded carries status false.
            if (currentPage >= maxPageCount) {
                hasMoreData = false
            }

            currentPage++

            actionListener?.handleAction("itemsAdded",
                mapOf("index" to indexToAdd, "status" to hasMoreData))
        }
    }

    fun gotNoMoreData() {
        hasMoreData = false
        actionListener?.handleAction("noData")

        // currentPage is still 1 only if no page has added items, so the empty-state view appears
        // only then; a later empty page just ends paging.
        if (currentPage == 1)
            actionListener?.handleAction("updateNoItemsView", mapOf("show" to true, "text" to getNoItemsText()))
    }

    override fun reset() {
        super.reset()
        actionListener?.handleAction("reset")
    }
}
