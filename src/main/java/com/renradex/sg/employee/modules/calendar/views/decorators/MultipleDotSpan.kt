/*
 * Draws one coloured dot under a calendar day's text. Spans that share maxDots but have different
 * positions sit side by side. Each span swaps the paint colour only while drawing its dot.
 */
package com.renradex.sg.employee.modules.calendar.views.decorators

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ColorManager
import com.renradex.sg.employee.helpers.utils.ContextUtil

class MultipleDotSpan(val colorStr: String,
                      val position: Int,
                      private val maxDots: Int) : LineBackgroundSpan {
    private val radius = 5.5f

    /**
     * When ColorManager returns null for colorStr, the span falls back to the accent colour.
     */
    private var color: Int = ColorManager.getColor(this.colorStr) ?: ContextUtil.getInstance().getColor(R.color.colorAccent2)!!

    override fun drawBackground(
            canvas: Canvas,
            paint: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lineNum: Int
    ) {
        val oldColor = paint.color
        // A colour of 0 leaves the paint's existing colour in use.
        if (color != 0) {
            paint.color = color
        }
        val width = left + right
        val offset = width - 60

        // Dots are spread evenly across the line, keeping a 30px margin on each side
        val posW = (offset / (maxDots + 1)) * (position + 1)

        canvas.drawCircle(
                (30 + posW).toFloat(),
                bottom.toFloat() + radius + 15,
                radius,
                paint
        )
        // Restoring the colour keeps this dot's colour from leaking into the text or other spans.
        paint.color = oldColor
    }
}
