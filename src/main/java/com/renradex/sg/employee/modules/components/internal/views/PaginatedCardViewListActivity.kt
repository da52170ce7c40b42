/*
 * Adds endless-scroll paging and id-based card edits to the card list. The Endless wrapper is
 * bound to the adapter in initViews, and its load-more callback asks the view model for the next
 * page. handleAction turns view-model action strings into screen changes: toasts, the empty-state
 * text, the footer loader, whether more pages may load, and PDF or image previews. refreshCards
 * applies the pending edits. Subclasses supply removeCardData, updateCardData and getIndexOfCard,
 * which here do nothing or report -1.
 */
package com.renradex.sg.employee.modules.components.internal.views

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.ybq.endless.Endless
import com.renradex.sg.employee.R
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.renradex.sg.employee.modules.components.internal.helpers.Toaster
import com.orhanobut.logger.Logger

open class PaginatedCardViewListActivity<T>: BaseCardViewListActivity(CardViewType.DEFAULT), CardListUpdateInterface {

    //
    // region "Members"
    //

    var cardsToUpdate: MutableList<Int> = mutableListOf()

    /**
     * Ids of cards to drop on the next refresh; the whole list goes to removeCardData at once.
     */
    var cardsToDelete: MutableList<Int> = mutableListOf()

    /**
     * Built on first access, so the layout holding cardViewRecyclerView must already be set;
     * initViews is its first user.
     */
    val endless: Endless by lazy {
        val loadingView = View.inflate(this, R.layout.view_recyclerview_loader_footer, null)
        loadingView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        Endless.applyTo(findViewById<RecyclerView>(R.id.cardViewRecyclerView), loadingView)
    }

    ///endregion

    //
    // region "ScreenActivity members"
    //

    override fun initViews(refresherEnabled: Boolean) {
        super.initViews(refresherEnabled)
        endless.setAdapter(cardViewInfoListAdapter)
        // With a null view model the callback requests nothing, and the footer keeps showing until
        // a hideFooterLoader or noData action.
        endless.setLoadMoreListener {
            cardViewInfoListVM?.getData(false)
        }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when(action) {
            "showToast" -> data?. let {
                // The map must hold a ToastType under "type" and a String under "text"; only
                // NORMAL shows a toast here.
                when(data["type"] as ToastType) {
                    ToastType.NORMAL -> Toaster.showNormal(this, data["text"] as String)
                    else -> {}
                }
            }
            "updateNoItemsView" -> data?. let {
                if ( data["show"] as Boolean ) {
                    findViewById<TextView>(R.id.errorTxt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.errorTxt).text = data["text"] as String
                    // the view model may have just emptied its cards: the list must drop theirs too
                    reloadCards()
                } else {
                    findViewById<TextView>(R.id.errorTxt).visibility = View.GONE
                }
            }
            "hideFooterLoader" -> {
                // Ends the current footer load but leaves further paging enabled.
                endless.loadMoreComplete()
            }
            "itemsAdded" -> {
                // A page arrived, so scrolling to the end may ask for more again.
                endless.setLoadMoreAvailable(true)
            }
            "noData" -> {
                // No more pages: the footer stops and load-more stays off until the next
                // itemsAdded.
                endless.loadMoreComplete()
                endless.setLoadMoreAvailable(false)
            }
            "showImagePreview" -> {
                data?.let {
                    val url = data["url"] as String
                    // Chosen by suffix alone, so "a/report.pdf" opens the PDF viewer while
                    // "a/report.PDF" goes to the image preview.
                    if (url.endsWith(".pdf")) {
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        PdfViewerActivity.start(this, bundle)
                    } else {
                        ImagePreviewActivity.start(this, url)
                    }
                }
            }
        }
    }

    override fun refreshCards(forceReload: Boolean) {

        Logger.d("cardsToUpdate=${cardsToUpdate}, cardsToDelete=${cardsToDelete}")

        // Updates run first, so card positions are looked up before deleted cards are removed.
        updateCards()
        deleteCards()
    }

    override fun deleteCards() {
        if ( cardsToDelete.isNotEmpty() ) {
            removeCardData(cardsToDelete)
            cardsToDelete.clear()

            Handler().postDelayed({
            }, 500)
        }
    }

    override fun updateCards() {
        if ( cardsToUpdate.isNotEmpty() ) {

            // Maps ids to list positions and drops ids reported as -1; ids [4, 9] giving positions
            // 2 and -1 yield [2].
            val indexesToUpdate = mutableListOf<Int>()
            cardsToUpdate.forEach {
                val index = getIndexOfCard(it)
                if ( index > -1 ) {
                    indexesToUpdate.add(index)
                }
            }

            Logger.d("indexesToUpdate=$indexesToUpdate")

            if ( indexesToUpdate.isNotEmpty() ) {
                // Gets every pending id, found or not, but only the found positions are redrawn.
                updateCardData(cardsToUpdate)
                indexesToUpdate.forEach {
                    reloadCard(it)
                }
                // Cleared only when some card was found, so ids with no position stay pending for
                // the next refresh.
                cardsToUpdate.clear()
            }
        }
    }
    // endregion

    //
    // region "CardListUpdateInterface">
    //

    override fun removeCardData(ids: List<Int>) {}

    override fun updateCardData(ids: List<Int>) {}

    override fun doAfterDeleteCard() {
        reloadCards()
    }

    /**
     * With this default every id is unknown, so updateCards never redraws or clears anything
     * unless a subclass overrides it.
     */
    override fun getIndexOfCard(id: Int): Int {
        return -1
    }

    //
    // endregion
    //

}
