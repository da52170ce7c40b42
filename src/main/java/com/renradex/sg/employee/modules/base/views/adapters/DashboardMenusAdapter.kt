/*
 * Shows a list of dashboard menu items in a RecyclerView. Each row inflates its own item binding
 * and gets a DashboardMenuViewModel that wraps the item together with the one shared callback, so
 * every row's taps go to the same handler. Assigning a new menuItems list does not by itself
 * notify the RecyclerView.
 */
package com.renradex.sg.employee.modules.base.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.databinding.ItemDashboardMenuBinding
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.DashboardMenuItemInterface

class DashboardMenusAdapter(
        var menuItems: List<DashboardMenuItem>,
        var menuItemCallback: DashboardMenuItemInterface
) : RecyclerView.Adapter<DashboardMenusAdapter.MenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // attachToParent is false because the RecyclerView adds the row view itself.
        val binding = ItemDashboardMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menuItem = menuItems[position]
        holder.bind(menuItem)
    }

    override fun getItemCount(): Int = menuItems.size

    /**
     * Declared inner so bind can reach the adapter's menuItemCallback.
     */
    inner class MenuViewHolder(val binding: ItemDashboardMenuBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(menuItem: DashboardMenuItem) {
            // A fresh view model on each bind, because recycled holders are reused for other
            // positions.
            binding.viewModel = DashboardMenuViewModel(menuItem, menuItemCallback)
        }
    }
}
