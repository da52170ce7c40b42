/*
 * Adapts a list of LabelValueModel items to rows of the second label-value layout. Each holder
 * only assigns the model to its data binding and leaves the layout to render it, and a null items
 * list reports zero rows.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renradex.sg.employee.databinding.ItemLabelValueView2Binding
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel

class LabelValueView2ListAdapter(items: List<LabelValueModel>) :
    RecyclerView.Adapter<LabelValueView2ListAdapter.ViewHolder>() {
    var items: List<LabelValueModel>? = items
    class ViewHolder(val binding: ItemLabelValueView2Binding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: LabelValueModel) {
            binding.model = model
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLabelValueView2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * items is read with !!, so it must stay non-null while the count is above zero.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items!![position])
    }

    override fun getItemCount(): Int {
       return items?.size?:0
    }
}
