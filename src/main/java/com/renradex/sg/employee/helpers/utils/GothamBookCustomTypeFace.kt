/*
 * A text span that puts FontManager's Gotham Book typeface on the text it covers, both when
 * drawing and when measuring.
 */
package com.renradex.sg.employee.helpers.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class GothamBookCustomTypeFace : TypefaceSpan("GothamBook") {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, FontManager.instance.getGothamBook())
    }

    /**
     * Measuring uses the same typeface as drawing, so measured widths match the drawn text.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, FontManager.instance.getGothamBook())
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        paint.typeface = tf
    }
}
