/*
 * Supplies card rows to a RecyclerView from listCards, choosing one layout and view holder for the
 * whole list from cardViewType. Every holder is built with the adapter's context and
 * actionListener, and binding hands each CardViewInfoModel to the holder's bind.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renradex.sg.employee.databinding.ItemSideColoredCardViewBinding
import com.renradex.sg.employee.databinding.ItemSimpleCardViewBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.views.CardViewType
import com.renradex.sg.employee.modules.components.internal.views.viewholders.BaseCardViewHolder
import com.renradex.sg.employee.modules.components.internal.views.viewholders.SideColoredCardViewHolder
import com.renradex.sg.employee.modules.components.internal.views.viewholders.SimpleCardViewHolder
import com.orhanobut.logger.Logger

/**
 * cardViewType is private and read only in onCreateViewHolder, so it is fixed once the adapter is
 * built. A null listCards shows an empty list, because getItemCount falls back to zero.
 */
class CardViewListAdapter(
    private var cardViewType: CardViewType = CardViewType.DEFAULT,
    var listCards: List<CardViewInfoModel>?,
    var context: Context?,
    var actionListener: ActionListener?
) :
    RecyclerView.Adapter<BaseCardViewHolder>() {
    init {
        Logger.d("cardViewType=${cardViewType}")
    }

    /**
     * getItemViewType is not overridden, so viewType is ignored and every row uses the layout
     * picked by cardViewType. Context must be non-null here, or the !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (cardViewType) {
            CardViewType.DEFAULT -> {
                val binding = ItemSimpleCardViewBinding.inflate(inflater, parent, false)
                SimpleCardViewHolder(context!!, actionListener, binding)
            }

            CardViewType.SIDE_COLORED -> {
                val binding = ItemSideColoredCardViewBinding.inflate(inflater, parent, false)
                SideColoredCardViewHolder(context!!, actionListener, binding)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        holder.bind(listCards!![position])
    }

    override fun getItemCount(): Int {
        return listCards?.size ?: 0
    }
}
