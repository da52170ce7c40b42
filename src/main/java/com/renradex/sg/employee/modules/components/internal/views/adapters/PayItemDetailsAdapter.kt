/*
 * Shows pay item details as a sticky-header list with two fixed sections, payables first and
 * deductions second. setData splits the incoming models into two lists by their type value, and
 * every header and item callback reads those lists by section index. Headers show the section
 * title, plus a dash when the section is empty, and items show a colored dot and a label. The
 * adapter owns both lists and replaces their contents on each setData.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.payroll.models.PayItemDetailModel
import com.renradex.sg.employee.modules.payroll.models.PayItemType

import org.zakariya.stickyheaders.SectioningAdapter

class PayItemDetailsAdapter : SectioningAdapter() {
    private val listPayables = mutableListOf<PayItemDetailModel>()
    private val listDeductions = mutableListOf<PayItemDetailModel>()
    /**
     * Both lists are cleared first, so repeated calls do not pile up items. A model whose type is
     * neither PAYABLE nor DEDUCTION is dropped, and order within each section follows the input
     * order.
     */
    fun setData(listPayItemDetails: List<PayItemDetailModel>) {
        clear()
        listPayItemDetails.forEach {
            if (it.type == PayItemType.PAYABLE.value) {
                listPayables.add(it)
            } else if (it.type == PayItemType.DEDUCTION.value) {
                listDeductions.add(it)
            }
        }
    }

    fun clear() {
        listPayables.clear()
        listDeductions.clear()
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    /**
     * There are always two sections, even when a list is empty, so both headers always appear.
     */
    override fun getNumberOfSections(): Int {
        return 2
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder? {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_pay_item_details_header_view, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(
        viewHolder: HeaderViewHolder,
        sectionIndex: Int,
        headerType: Int
    ) {
        // Section 0 takes the payables title and count, and section 1 takes the deductions title
        // and count. Any other index gets an empty title and a count of 0.
        var title: String
        var count = 0
        when (sectionIndex) {
            0 -> {
                title = ContextUtil.getInstance().getString(R.string.payables)
                count = listPayables.size
            }

            1 -> {
                title = ContextUtil.getInstance().getString(R.string.deductions)
                count = listDeductions.size
            }

            else -> {
                title = ""
            }
        }

        // Because of the safe calls, the header stays unchanged if the layout lacks either view.
        val payItemTypeTxt =
            viewHolder.itemView.findViewById<TextView>(R.id.payItemTypeTxt)
        payItemTypeTxt?.setText(title)
        // The dash placeholder is shown only for an empty section
        val dashTxt =
            viewHolder.itemView.findViewById<TextView>(R.id.dashTxt)
        if (dashTxt != null) {
            if (count > 0) {
                dashTxt.setVisibility(View.GONE)
            } else {
                dashTxt.setVisibility(View.VISIBLE)
            }
        }

    }

    /**
     * These counts must match the indexes used in onBindHeaderViewHolder and onBindItemViewHolder,
     * or items would be read from the wrong list.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return when (sectionIndex) {
            0 -> listPayables.size
            1 -> listDeductions.size
            else -> 0
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder? {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_pay_item_detail, parent, false)
        return ItemViewHolder(view)


    }

    override fun onBindItemViewHolder(
        viewHolder: ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemType: Int
    ) {
        // These defaults apply when the index is out of range or the section is unknown: color 0
        // is fully transparent in ARGB, and the label is empty.
        var color: Int = 0
        var label: String = ""
        when (sectionIndex) {
            0 -> {
                if (itemIndex > -1 && itemIndex < listPayables.size) {
                    color = listPayables[itemIndex].color
                    label = listPayables[itemIndex].label
                }
            }

            1 -> {
                if (itemIndex > -1 && itemIndex < listDeductions.size) {
                    color = listDeductions[itemIndex].color
                    label = listDeductions[itemIndex].label
                }
            }

            else -> {

            }
        }
        viewHolder.itemView.let {
            var colorDot = it.findViewById<View>(R.id.circleColor)
            colorDot?.setBackgroundTintList(ColorStateList.valueOf(color))

            var labelTxt = it.findViewById<TextView>(R.id.titleTxt)
            labelTxt?.setText(label)
        }
    }


}
