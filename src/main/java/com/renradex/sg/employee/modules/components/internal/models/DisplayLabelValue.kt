/*
 * Holds a field's label, shown text and image URL, and parses the shown text as a number; if
 * parsing throws, for example when toInt gets "3.5" or "", the fallback is returned.
 */
package com.renradex.sg.employee.modules.components.internal.models

import com.renradex.sg.employee.helpers.utils.toDoubleWithLocale

class DisplayLabelValue {
    var label = ""
    var displayValue = ""
    var imageUrl = ""

    fun getDoubleValue(fallback: Double = 0.0): Double {
        return try {
            displayValue.toDoubleWithLocale()
        } catch (e: Exception) {
            fallback
        }
    }

    fun getIntValue(fallback: Int = 0): Int {
        return try {
            displayValue.toInt()
        } catch (e: Exception) {
            fallback
        }
    }
}
