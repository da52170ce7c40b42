/*
 * Binds a card model to a side-colored card row, storing it in the binding and filling the inner
 * list with the model's label-value pairs.
 */
package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.content.Context

import com.renradex.sg.employee.databinding.ItemSideColoredCardViewBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.views.adapters.LabelValueViewListAdapter

class SideColoredCardViewHolder(
    context: Context,
    val actionListener: ActionListener?,
    val binding: ItemSideColoredCardViewBinding
) : BaseCardViewHolder(context, binding.root) {

    override fun bind(cardViewModel: CardViewInfoModel) {
        binding.model = cardViewModel
        // A new adapter is built on each bind, so a recycled row lists only the current card's
        // pairs.
        labelValueViewListAdapter = LabelValueViewListAdapter(binding.model!!.listLabelValues)

        binding.infoRecyclerView.adapter = labelValueViewListAdapter
    }


}
