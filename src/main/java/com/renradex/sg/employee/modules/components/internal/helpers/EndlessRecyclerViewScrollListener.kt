package com.renradex.sg.employee.modules.components.internal.helpers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger

/**
 * A scroll listener for RecyclerView to support endless scrolling. When
 * the scrolling approaches near the last loaded data, it can trigger the next data loading to support
 * endless scrolling.
 */
abstract class EndlessRecyclerViewScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    var startingPageIndex = 1
    var currentPage = 1
    private var visibleThreshold = 0
    var previousTotalItemCount = 0
    private var loading = true

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called after the scroll has completed.
     *
     *
     * This callback will also be called if visible item range changes after a layout
     * calculation. In that case, dx and dy will be 0.
     *
     * @param view The RecyclerView which scrolled
     * @param dx   The amount of horizontal scroll.
     * @param dy   The amount of vertical scroll.
     */
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition =
            if (layoutManager is LinearLayoutManager) {
                layoutManager.findLastVisibleItemPosition()
            } else {
                0
            }

        // A smaller item count than last time means the list was reset, so paging starts again
        // from startingPageIndex.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = startingPageIndex
            this.previousTotalItemCount = totalItemCount
            // An emptied list is treated as loading, so the next non-empty count only records the
            // total and does not trigger a load.
            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        // loading is cleared only when the item count grows past the recorded total. A page that
        // adds no items leaves loading set, and no further page is requested.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        Logger.d(
            "loading=$loading, lastVisibleItemPosition=$lastVisibleItemPosition, " +
                    "totalItemCount=$totalItemCount, previousTotalItemCount=$previousTotalItemCount"
        )

        // visibleThreshold is 0, so a load fires once the last item is visible. For example, with
        // 20 items it fires at position 19 and asks for page 2, since currentPage starts at 1.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) >= (totalItemCount - 1)) {
            loading = true
            currentPage += 1
            onLoadMore(currentPage, totalItemCount)
        }
    }

    /**
     * Defines the process for actually loading more data based on page
     *
     * @param page The page to load
     * @param totalItemsCount The total items currently displayed in the list
     */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

}
