package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.views.adapters.LabelValueView2ListAdapter
import com.renradex.sg.employee.modules.components.internal.views.adapters.LabelValueViewListAdapter

/**
 * Card row of CardViewListAdapter. The card's label/value rows are listed top to bottom in its
 * infoRecyclerView; each subclass sets the adapter of its own row layout on bind.
 */
abstract class BaseCardViewHolder(context: Context, view: View) : RecyclerView.ViewHolder(view) {
    var labelValueViewListAdapter: LabelValueViewListAdapter? = null
    var labelValueView2ListAdapter: LabelValueView2ListAdapter? = null

    init {
        view.findViewById<RecyclerView>(R.id.infoRecyclerView)?.layoutManager = LinearLayoutManager(context)
    }

    abstract fun bind(cardViewModel: CardViewInfoModel)
}
