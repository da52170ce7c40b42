/*
 * Shows recent activity models in a RecyclerView with one data-bound row for each item and no
 * click handling. A null listActivities counts as empty.
 */
package com.renradex.sg.employee.modules.home.views.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.databinding.ItemActivityViewBinding
import com.renradex.sg.employee.modules.home.models.ActivityModel

class RecentActivitiesAdapter(activities: List<ActivityModel>) :
    RecyclerView.Adapter<RecentActivitiesAdapter.ViewHolder>() {
    var listActivities: List<ActivityModel>? = activities

    class ViewHolder(val binding: ItemActivityViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(activityModel: ActivityModel) {
            binding.model = activityModel
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemActivityViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The assertion relies on getItemCount returning 0 when the list is null, so no position
        // is bound in that case.
        val currentItem = listActivities!![position]
        holder.bind(currentItem)
    }

    override fun getItemCount(): Int {
        return this.listActivities?.size ?: 0
    }
}
