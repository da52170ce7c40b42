/*
 * Loads recent activities page by page and keeps them in listActivities for a view that listens
 * through actionListener. getData is the entry point: an init call restarts paging, and later
 * calls load the next page while hasMoreData is true. callAPI requests currentPage. On success,
 * processItems appends the items and gotMoreData advances the page. Empty results and errors go to
 * gotNoMoreData, which stops paging. Every UI effect is sent as a named action string.
 * gettingInitDataDone lets later init calls reuse the list already loaded, and forceReload clears
 * it.
 */
package com.renradex.sg.employee.modules.home.viewmodels

import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.home.models.ActivityModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.orhanobut.logger.Logger
import retrofit2.Call

class RecentActivitiesViewModel(var actionListener: ActionListener? = null) : BaseViewModel() {

    companion object {
        const val DEFAULT_PAGE_SIZE = 10
    }

    val listActivities = mutableListOf<ActivityModel>()

    var currentPage = 1
    var pageSize = DEFAULT_PAGE_SIZE
    private var hasMoreData = true
    /**
     * Counts calls to callAPI. A success response is applied only while the number it captured is
     * still the latest.
     */
    private var lastRequest = 0

    fun getData(isInit: Boolean) {
        if (isInit) {

            Logger.d("gettingInitDataDone=$gettingInitDataDone, listActivities.size=${listActivities.size}")

            // After a finished first load, an init call only redisplays what is held: the empty
            // view if nothing came back, otherwise a reset of the shown list.
            if (gettingInitDataDone) {
                if (listActivities.isEmpty()) {
                    actionListener?.handleAction("updateNoItemsView", mapOf("show" to true))
                } else {
                    actionListener?.handleAction("reset")
                }
                return
            }

            // Paging restarts here so that the page-1 response replaces the list, since
            // processItems clears it on page 1.
            currentPage = 1
            hasMoreData = true

            actionListener?.handleAction("showRefresher")
        }

        Logger.d("isInit=$isInit, hasMoreData=$hasMoreData, currentPage=$currentPage")

        if (hasMoreData) {
            callAPI()
        } else {
            gotNoMoreData()
        }
    }

    fun callAPI() {
        // currentPage is read when the request is built. Only the latest request's items are
        // taken: a refresh or a repeated load-more supersedes one still in flight.
        val request = ++lastRequest
        AppService.getBaseUrl { _ ->
            AppService.userAPI.getRecentActivities(currentPage, pageSize).enqueue(object : ApiResponseHandler<PaginatedListResponseModel<ActivityModel>>() {

                override fun onFailure(call: Call<PaginatedListResponseModel<ActivityModel>>, t: Throwable) {
                    super.onFailure(call, t)
                    gotNoMoreData()
                }

                override fun onResponseOK(responseModel: PaginatedListResponseModel<ActivityModel>) {
                    if (request != lastRequest) return
                    val items = responseModel.items
                    // Both _meta and pageCount must be present, because the non-null assertions
                    // throw when either is null.
                    val pageCount = responseModel._meta!!.pageCount!!
                    processItems(items, pageCount)
                }

                override fun onResponseNG() {
                    super.onResponseNG()
                    gotNoMoreData()
                }

                override fun common() {
                    super.common()

                    // Marks the first load as done, so later init calls in getData skip the
                    // request.
                    gettingInitDataDone = true

                    actionListener?.handleAction("hideFooterLoader")
                }

                override fun getActionListener(): ActionListener? = actionListener

            })
        }
    }

    fun processItems(items: List<ActivityModel>?, pageCount: Int) {
        if (items.isNullOrEmpty()) {
            // a refreshed first page without items empties the list shown before
            if (currentPage == 1 && listActivities.isNotEmpty()) {
                listActivities.clear()
                actionListener?.handleAction("reset")
            }
            gotNoMoreData()

        } else {
            if (currentPage == 1) {
                listActivities.clear()
            }

            // This is where the new items start. For example, after a first page of 10 items it is
            // 10, and it is passed on so the view inserts from that index.
            val indexToAdd = listActivities.size
            listActivities.addAll(items)
            actionListener?.handleAction("updateNoItemsView", mapOf("show" to false))

            gotMoreData(pageCount, indexToAdd)
        }
    }

    private fun gotMoreData(maxPageCount: Int, indexToAdd: Int) {
        Logger.d("currentPage=$currentPage, maxPageCount=$maxPageCount")

        // A page count of 0 is handled as if there were no data.
        if (maxPageCount == 0) {
            gotNoMoreData()
        } else {
            // Example: with pageCount 3, page 3 sets hasMoreData to false and currentPage becomes
            // 4, so the next getData calls gotNoMoreData instead of the API.
            if (currentPage >= maxPageCount) {
                hasMoreData = false
            }

            currentPage++

            actionListener?.handleAction("itemsAdded", mapOf("index" to indexToAdd, "status" to hasMoreData))
        }
    }

    fun gotNoMoreData() {
        hasMoreData = false

        actionListener?.handleAction("noData")

        // Page 1 means no page has been appended in this cycle, so the empty view is shown.
        if (currentPage == 1) {
            actionListener?.handleAction("updateNoItemsView", mapOf("show" to true))
        }
    }

    override fun reset() {
        super.reset()

        listActivities.clear()
    }

    fun forceReload() {
        // Clearing the flag makes getData(true) reset paging and request page 1 instead of reusing
        // the loaded list.
        gettingInitDataDone = false

        getData(true)
    }

}
