/*
 * Keeps one shared Context in a process-wide instance and uses it for string, drawable and color
 * lookups and for dp/px conversions. init must be called first, and it also passes the same
 * Context to FileUtils. Until then getString returns an empty string, while every other lookup
 * throws on the null context.
 */
package com.renradex.sg.employee.helpers.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

class ContextUtil {
    var context: Context? = null

    companion object {
        @JvmField
        val instance = ContextUtil()

        fun getInstance(): ContextUtil {
            return instance
        }
    }

    fun init(context: Context) {
        this.context = context
        FileUtils.context = this.context
    }

    fun getString(id: Int): String {
        return context?.getString(id) ?: ""
    }

    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(context!!, id)
    }

    fun getColor(id: Int): Int {
        return ContextCompat.getColor(context!!, id)
    }

    /**
     * Multiplies by the display density, so 10dp at density 2.0 gives 20px.
     */
    fun convertDPtoPX(valueInDP: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, valueInDP, context!!
                .resources.displayMetrics
        )
    }

    fun convertPXtoDP(valueInPX: Float): Float {
        return valueInPX / context!!.resources.displayMetrics.density
    }

    /**
     * Divides pixel width by density, so 1080px at density 3.0 gives 360dp.
     */
    fun getScreenWidthInDP(): Float {
        val metrics = context!!.resources
            .displayMetrics
        return metrics.widthPixels / metrics.density
    }

    fun getScreenHeightInDP(): Float {
        val metrics = context!!.resources
            .displayMetrics
        return metrics.heightPixels / metrics.density
    }
}
