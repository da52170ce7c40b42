package com.renradex.sg.employee.modules.components.internal.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves horizontalItemSpace pixels after every item of a horizontal list except the last one;
 * with includeEdges the space is also left before the first and after the last item.
 */
class ItemHorizontalSpaceDecoration(private val horizontalItemSpace: Int, private val includeEdges: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (includeEdges && position == 0) outRect.left = horizontalItemSpace
        if (includeEdges || position != (parent.adapter?.itemCount ?: 0) - 1) outRect.right = horizontalItemSpace
    }
}
