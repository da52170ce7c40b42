/*
 * An open base activity that shows a card list held by a view model in a RecyclerView, with
 * swipe-to-refresh and an optional floating action button. Subclasses set cardViewInfoListVM and
 * then call initCardViewList, which sets the layout, picks the RecyclerView, binds the adapter,
 * wires the refresher, and builds the toolbar and the button. String actions sent to handleAction
 * turn the refresher on or off, tell the adapter about inserted cards or a full reload, and show
 * or hide the button. When the view model reports a header row, every card position is shifted by
 * one before the adapter is notified.
 */
package com.renradex.sg.employee.modules.components.internal.views

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.helpers.FabHandler
import com.renradex.sg.employee.modules.components.internal.helpers.ItemVerticalSpaceDecoration
import com.renradex.sg.employee.modules.components.internal.viewmodels.BaseCardViewListViewModel
import com.renradex.sg.employee.modules.components.internal.views.adapters.CardViewListAdapter
import com.orhanobut.logger.Logger

/**
 * cardViewType is handed to the adapter unchanged, so one subclass draws all its cards in a single
 * style.
 */
open class BaseCardViewListActivity(private val cardViewType: CardViewType = CardViewType.DEFAULT) : ScreenActivity(), FabInterface {
    /**
     * Holds the RecyclerView passed to initCardViewList, or else the one found by id. It stays
     * null until then, so the safe calls below do nothing.
     */
    private var cardViewRecyclerViewRef: RecyclerView? = null
    /**
     * Must be assigned before initCardViewList runs, because the lazy adapter reads its list once.
     * getVM throws while it is still null.
     */
    var cardViewInfoListVM: BaseCardViewListViewModel? = null
    /**
     * Stays null when the layout has no actionFab view, which makes every button action a no-op.
     */
    var fabHandler: FabHandler? = null
    /**
     * Built on first access, which happens in initViews. The view model must be set before then,
     * or the adapter gets a null list.
     */
    val cardViewInfoListAdapter by lazy { CardViewListAdapter(cardViewType, cardViewInfoListVM?.listCards, baseContext, this) }


    /**
     * A layoutId of -1 selects the default layout. A custom layout must still contain
     * R.id.refresher, because initViews and showRefresher look it up without a null check.
     */
    fun initCardViewList(title: String, layoutId: Int = -1, refresherEnabled: Boolean = true,
                         cardViewRecyclerViewTmp: RecyclerView? = null ) {

        if (layoutId != -1)
            setContentView(layoutId)
        else
            setContentView(R.layout.activity_card_view_list)

        if ( cardViewRecyclerViewTmp != null ) {
            cardViewRecyclerViewRef = cardViewRecyclerViewTmp
        } else {
            cardViewRecyclerViewRef = findViewById(R.id.cardViewRecyclerView)
        }

        // The RecyclerView reference has to be set first, because initViews binds the adapter to
        // it and initFab adds its listener to it.
        initViews( refresherEnabled )
        initToolbar ( title )

        initFab()
    }

    open fun initViews( refresherEnabled: Boolean = true) {
        cardViewRecyclerViewRef?.layoutManager = LinearLayoutManager(this)
        cardViewRecyclerViewRef?.adapter = cardViewInfoListAdapter
        // Converts 10 dp of vertical spacing between cards to pixels.
        cardViewRecyclerViewRef?.addItemDecoration(ItemVerticalSpaceDecoration(ContextUtil.getInstance().convertDPtoPX(10f).toInt()))

        // Turning this off only blocks the swipe gesture; the refresh actions can still show the
        // spinner.
        findViewById<SwipeRefreshLayout>(R.id.refresher).isEnabled = refresherEnabled
        findViewById<SwipeRefreshLayout>(R.id.refresher)?.setColorSchemeColors(ContextUtil.getInstance().getColor(R.color.colorAccent1))
        // Pulling down asks the view model to reload from scratch.
        findViewById<SwipeRefreshLayout>(R.id.refresher)?.setOnRefreshListener {
            cardViewInfoListVM?.forceReload()
        }
        // A downward scroll (dy > 0) always hides the button, an upward scroll shows it only if
        // showFab allows it, and dy == 0 changes nothing.
        cardViewRecyclerViewRef?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dy > 0) // scroll down
                {
                    handleAction("actionHideFab")
                } else if (dy < 0) // scroll up
                {
                    handleAction("actionShowFab")
                }
            }
        })

    }


    /**
     * Throws NullPointerException if the view model was never set.
     */
    fun getVM(): BaseCardViewListViewModel {
        return cardViewInfoListVM!!
    }

    private fun showRefresher ( show: Boolean = true ) {
        findViewById<SwipeRefreshLayout>(R.id.refresher).isRefreshing = show
    }

    /**
     * The superclass handles the action first; actions not listed here are ignored at this level.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when (action) {
            "showRefresher" -> {
                showRefresher()
            }
            "hideRefresher" -> {
                showRefresher(false)
            }
            "reset" -> {
                reloadCards()
            }
            "itemsAdded" -> {
                // A null data map, or index 0, falls back to a full reload. A positive index
                // notifies the insertion of every card from index on (a whole page).
                val index = if (data != null) data["index"] as Int else 0
                // Example: index 20 with a header and cardWithModelCtr 40 gives an insertion at
                // adapter position 21 with a count of 20.
                if ( index > 0 ) {
                    cardViewInfoListAdapter.notifyItemRangeInserted(index + if (getVM().gotHeader) 1 else 0, getVM().cardWithModelCtr - index)
                } else {
                    reloadCards()
                }

                // Safe call, because the layout may not include an errorTxt view.
                findViewById<TextView>(R.id.errorTxt)?.visibility = View.GONE
            }
            "fabHandler" -> {
                if (showFab()) {
                    fabHandler?.showFab()
                } else {
                    fabHandler?.hideFab()
                }
            }

            "noData" -> {
                fabHandler?.hideFab()
            }
            "actionHideFab" -> {
                fabHandler?.hideFab()
            }
            "actionShowFab" -> {
                // Unlike actionHideFab, showing the button is gated by showFab.
                if (showFab()) {
                    fabHandler?.showFab()
                }
            }
        }
    }

    fun reloadCards ( ) {
        cardViewInfoListAdapter.notifyDataSetChanged()
    }

    /**
     * position is the card's index in the view model; with a header, card 3 maps to adapter row 4.
     */
    fun reloadCard ( position: Int ) {
        if ( (cardViewInfoListVM)?.gotHeader == true ) {
            cardViewInfoListAdapter.notifyItemChanged(position+1)
        } else {
            cardViewInfoListAdapter.notifyItemChanged(position)
        }
    }

    fun reloadCardInserted ( position: Int ) {
        if ( (cardViewInfoListVM)?.gotHeader == true ) {
            cardViewInfoListAdapter.notifyItemInserted(position+1)
        } else {
            cardViewInfoListAdapter.notifyItemInserted(position)
        }
    }

    fun reloadCardRemoved ( position: Int ) {
        Logger.d( "position=" + position + " count=" + cardViewInfoListAdapter?.itemCount )

        if ( (cardViewInfoListVM)?.gotHeader == true ) {
            cardViewInfoListAdapter.notifyItemRemoved(position+1)
        } else {
            cardViewInfoListAdapter.notifyItemRemoved(position)
        }
    }

    /**
     * Defaults to false, so no button appears unless a subclass overrides this.
     */
    override fun showFab(): Boolean {
        return false
    }

    override fun useFab(): Boolean {
        return false
    }

    override fun fabClicked() {

    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the view model from calling back into an activity that is being destroyed.
        cardViewInfoListVM?.unregisterActionListeners()
    }
    override fun initFab() {
        // The button is created only if the layout contains actionFab, and it starts hidden.
        if ( findViewById<FloatingActionButton>(R.id.actionFab) != null ) {
            fabHandler = FabHandler(
                findViewById(R.id.actionFab),
                this
            ).apply {
                hideFab()
            }

            // The scroll listener and the click handler are attached only when useFab returns
            // true.
            if (useFab()) {
                cardViewRecyclerViewRef?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)


                        if (dy > 0) // scroll down
                        {
                            handleAction("actionHideFab")
                        } else if (dy < 0) // scroll up
                        {
                            handleAction("actionShowFab")
                        }
                    }
                })
                findViewById<FloatingActionButton>(R.id.actionFab).setOnClickListener {
                    fabClicked()
                }
            }
        }
    }
}
