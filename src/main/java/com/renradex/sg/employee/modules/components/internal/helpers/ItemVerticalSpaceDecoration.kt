package com.renradex.sg.employee.modules.components.internal.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves verticalItemSpace pixels below every item of a vertical list except the last one.
 */
class ItemVerticalSpaceDecoration(private val verticalItemSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = verticalItemSpace
        }
    }
}
