/*
 * Hands out colors from a fixed set of eight resource colors, in a random order that is set once
 * per instance, and cycles through that order on each call. The constructor reads the colors
 * through ContextUtil, so ContextUtil.init must have run first. A static helper also parses a
 * color string and gives null when it cannot be parsed.
 */
package com.renradex.sg.employee.helpers.utils

import android.graphics.Color
import com.renradex.sg.employee.R
import java.util.Random

class ColorManager {
    val listColors: MutableList<Int> = mutableListOf()
    private var index = 0

    init {
        val colorArray = mutableListOf<Int>().apply {
            add(ContextUtil.getInstance().getColor(R.color.colorGreen))
            add(ContextUtil.getInstance().getColor(R.color.colorPurple))
            add(ContextUtil.getInstance().getColor(R.color.colorBlue))
            add(ContextUtil.getInstance().getColor(R.color.colorIndigo))
            add(ContextUtil.getInstance().getColor(R.color.colorOrange))
            add(ContextUtil.getInstance().getColor(R.color.colorViolet))
            add(ContextUtil.getInstance().getColor(R.color.colorCyan))
            add(ContextUtil.getInstance().getColor(R.color.colorGreyBlue))
        }

        // Picks a random remaining color and removes it, eight times, so listColors ends as a
        // shuffle holding each color once.
        repeat(colorArray.size) {
            val ran = Random().nextInt(colorArray.size)
            listColors.add(colorArray[ran])
            colorArray.removeAt(ran)
        }
    }

    companion object {
        /**
         * Returns null instead of throwing for text that Color.parseColor rejects.
         */
        fun getColor(colorHex: String) = try {
            Color.parseColor(colorHex)
        } catch (e: Exception) {
            // ignore
            null
        }
    }

    fun getColor(): Int {
        // Post-increments the counter and wraps it by the list size, so calls 0 to 7 give slots 0
        // to 7 and call 8 gives slot 0 again. Past Int.MAX_VALUE the counter turns negative, and
        // the blue fallback is returned.
        val index = index++ % listColors.size
        return if (index > -1 && index < listColors.size) listColors[index] else ContextUtil
            .getInstance()
            .getColor(R.color.colorBlue)
    }
}
