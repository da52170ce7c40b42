/*
 * Adapts a list of LabelValueModel items to label-value rows, and each holder only assigns the
 * model to the binding's model variable so the layout can display it. Apart from the layout it
 * inflates, it matches LabelValueView2ListAdapter.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renradex.sg.employee.databinding.ItemLabelValueViewBinding
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel

class LabelValueViewListAdapter(items: List<LabelValueModel>) :
    RecyclerView.Adapter<LabelValueViewListAdapter.ViewHolder>() {
    var items: List<LabelValueModel>? = items

    class ViewHolder(val binding: ItemLabelValueViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: LabelValueModel) {
            binding.model = model
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLabelValueViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(items!![position])

    }

    /**
     * Setting items to null empties the list, since the count falls back to zero.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


}
