/*
 * RecyclerView adapter that binds each StaffModel to a data-bound staff row. Each holder receives
 * the listener at creation. A row tap sends "rowClicked" with the bound model under the "data"
 * key.
 */
package com.renradex.sg.employee.modules.attendance.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.databinding.ItemStaffViewBinding
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.orhanobut.logger.Logger

class AttendanceStaffListAdapter(staffs: List<StaffModel>, actionListener: ActionListener?) :
        RecyclerView.Adapter<AttendanceStaffListAdapter.ViewHolder>() {

    var listStaffs: List<StaffModel>? = null
    var actionListener: ActionListener? = null

    init {
        listStaffs = staffs
        this.actionListener = actionListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemStaffViewBinding.inflate(LayoutInflater.from(parent.context), parent, false), actionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! is reached only when the list is non-null, because getItemCount returns 0 for a
        // null list and then no rows are bound.
        holder.bind(listStaffs!![position])
    }

    override fun getItemCount(): Int {
        return listStaffs?.size ?: 0
    }

    /**
     * The listener is copied when the holder is made, so a later change to the adapter's
     * actionListener reaches only holders created afterwards.
     */
    class ViewHolder(val binding: ItemStaffViewBinding, private val actionListener: ActionListener?) : RecyclerView.ViewHolder(binding.root) {
        fun bind(staffModel: StaffModel) {
            binding.model = staffModel
            // The click handler is set on every bind, and it reads binding.model when tapped, so a
            // recycled row reports the model it currently shows.
            binding.rowLayout.setOnClickListener {
                Logger.d("START")
                actionListener?.handleAction("rowClicked", mapOf("data" to binding.model!!))
            }
        }
    }

}
