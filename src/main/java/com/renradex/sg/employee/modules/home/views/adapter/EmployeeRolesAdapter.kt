/*
 * Shows a list of employee role models in a RecyclerView, inflating one data-bound row for each
 * item. Taps on a row's role image are sent to an optional ActionListener as a "showToast" action,
 * with a normal toast type and the role's description. Each ViewHolder copies the listener when it
 * is created, so actionListener should be set before rows are built; holders that already exist
 * keep the old value. A null listRoles is shown as an empty list.
 */
package com.renradex.sg.employee.modules.home.views.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.databinding.ItemRoleViewBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.renradex.sg.employee.modules.home.models.EmployeeRoleModel
import com.orhanobut.logger.Logger

class EmployeeRolesAdapter(listRoles: List<EmployeeRoleModel>) :
    RecyclerView.Adapter<EmployeeRolesAdapter.ViewHolder>() {
    var listRoles: List<EmployeeRoleModel>? = listRoles
    var actionListener: ActionListener? = null

    class ViewHolder(
        val binding: ItemRoleViewBinding,
        private val actionListener: ActionListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: EmployeeRoleModel) {
            this.binding.model = model

            // The description is read from binding.model when the tap happens, so a recycled
            // holder reports the role it currently shows, not the first role it was bound to.
            binding.roleImg.setOnClickListener {
                actionListener?.handleAction(
                    "showToast", mapOf(
                        "type" to ToastType.NORMAL,
                        "text" to binding.model!!.description
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRoleViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, actionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion relies on getItemCount returning 0 while listRoles is null, so no
        // position is asked for in that state.
        val currentItem = listRoles!![position]
        holder.bind(currentItem)
    }

    override fun getItemCount(): Int {
        Logger.d("listRoles=" + (this.listRoles?.size ?: 0))
        return this.listRoles?.size ?: 0
    }
}
