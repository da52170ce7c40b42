/*
 * Span that sets the Typeface returned by FontManager's getGothamLight on the paint, so the family
 * name passed to TypefaceSpan does not choose the font.
 */
package com.renradex.sg.employee.helpers.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class GothamLightCustomTypeFace : TypefaceSpan("GothamLight") {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, FontManager.getInstance().getGothamLight())
    }

    /**
     * The same face is set for measuring so that measured widths match the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, FontManager.getInstance().getGothamLight())
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        paint.typeface = tf
    }
}
