/*
 * Binds a card model to a simple card row, fills its label list, and wires two action buttons and
 * a switch to the ActionListener. Every event carries the card's index. The switch also sends its
 * new state. The listeners are set again on each bind, so a recycled row replaces the ones from
 * its previous card.
 */
package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.content.Context
import android.widget.Button
import android.widget.Switch

import com.renradex.sg.employee.R
import com.renradex.sg.employee.databinding.ItemSimpleCardViewBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.views.adapters.LabelValueView2ListAdapter

class SimpleCardViewHolder(
    context: Context,
    val actionListener: ActionListener?,
    val binding: ItemSimpleCardViewBinding
) : BaseCardViewHolder(context, binding.root) {

    override fun bind(cardViewModel: CardViewInfoModel) {
        binding.model = cardViewModel
        labelValueView2ListAdapter = LabelValueView2ListAdapter(binding.model!!.listLabelValues)

        binding.infoRecyclerView.adapter = labelValueView2ListAdapter

        // For Card Button
        binding.infoCardView.findViewById<Button>(R.id.actionBtn1).setOnClickListener {
            // The index is read when the button is clicked, so it matches the model bound at that
            // time and not the one from an earlier bind.
            actionListener?.handleAction("cardButton1Clicked", mapOf("index" to binding.model!!.index))
        }

        binding.infoCardView.findViewById<Button>(R.id.actionBtn2).setOnClickListener {
            actionListener?.handleAction("cardButton2Clicked", mapOf("index" to binding.model!!.index))
        }

        //Switch
        binding.infoCardView.findViewById<Button>(R.id.switchBtnText).setOnClickListener {
            // The switch's own listener below reports the change.
            val checked = !binding.infoCardView.findViewById<Switch>(R.id.switchBtn).isChecked
            // Tapping the label flips the switch, so the label acts as a second tap target for the
            // same control.
            binding.infoCardView.findViewById<Switch>(R.id.switchBtn).isChecked = checked
        }
        // The saved state is restored with no listener attached (a recycled row still holds the
        // previous one), so this restore is not reported.
        binding.infoCardView.findViewById<Switch>(R.id.switchBtn).setOnCheckedChangeListener(null)
        // isSelected() supplies the stored state that the switch shows for this card.
        binding.infoCardView.findViewById<Switch>(R.id.switchBtn).isChecked = binding.model!!.isSelected()
        // A change sends, for example, index 3 and status true.
        binding.infoCardView.findViewById<Switch>(R.id.switchBtn).setOnCheckedChangeListener { _, isChecked ->
            actionListener?.handleAction("cardSwitchChanged", mapOf("index" to binding.model!!.index, "status" to isChecked ))
        }
    }


}
