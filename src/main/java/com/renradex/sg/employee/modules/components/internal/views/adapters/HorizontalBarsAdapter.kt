/*
 * Shows one horizontal bar per LeaveTypeModel, binding the model into the row layout and then
 * growing the bar's text view to a width proportional to the model's used share. The target width
 * needs the bar layout's measured width, so bind waits for a global layout pass before it starts
 * the animation.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import com.renradex.sg.employee.databinding.ItemHorizontalBarBinding
import com.renradex.sg.employee.modules.components.internal.helpers.MyViewAnimator
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.orhanobut.logger.Logger

class HorizontalBarsAdapter(items: List<LeaveTypeModel>) :
    RecyclerView.Adapter<HorizontalBarsAdapter.ViewHolder>() {
    var listLeaves: List<LeaveTypeModel>? = items
    class ViewHolder(val binding: ItemHorizontalBarBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: LeaveTypeModel) {
            Logger.d("START")
            binding.model = model

            // Animate the bar once the layout width is known
            var vto = binding.barLayout.viewTreeObserver
            // If the observer is no longer alive, no listener is added and no animation starts for
            // this bind.
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first makes the animation start once per bind
                        // rather than on every later layout pass.
                        binding.barLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val maxValue = binding.barLayout.width

                        val usePerc = binding.model!!.getUsedBarWidthPercentage()

                        Logger.d("maxValue=${maxValue}, usePerc=${usePerc}")
                        // The target width is the barLayout width times the used percentage,
                        // truncated to an Int; for example, a 400 px layout and a value of 0.25
                        // give 100.
                        val widthAnimation: Animation = MyViewAnimator(
                            binding.barTxt,
                            (maxValue * usePerc).toInt(),
                            MyViewAnimator.Type.WIDTH,
                            2000
                        )
                        binding.barTxt.startAnimation(widthAnimation)
                    }

                })

            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemHorizontalBarBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listLeaves!![position])
    }

    override fun getItemCount(): Int {
        return listLeaves?.size ?: 0
    }
}
