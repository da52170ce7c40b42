package com.renradex.sg.employee.services.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
open class FieldInfoModel : SerializableModel() {
    var label: String = ""
    var visible: Boolean = true

    var value: Any? = null

    @Json(name = "display_value")
    var displayValue: Any? = null

    /**
     * Transient so Moshi neither reads nor writes this cache.
     */
    @Transient
    var finalDisplayValue: String? = null

    @Transient
    var delimiter: String = "\n"

    /**
     * defines whether the field is visible
     */
    fun canShow(): Boolean {
        // A blank label hides the field even when visible is true.
        return visible && label.isNotBlank()
    }

    /**
     * get the display value
     */
    open fun getDisplayValueStr(): String? {
        if (finalDisplayValue != null) {
            return finalDisplayValue
        }

        // Lists become bullet lines, e.g. ["A","B"] gives "• A\n• B"; other types give "". A null
        // displayValue leaves the cache null, so every call rechecks.
        displayValue?.let { data ->
            finalDisplayValue = when (data) {
                is List<*> -> (data as? List<String>)?.map { "• $it" }?.joinToString(delimiter)
                else -> (data as? String)
            } ?: ""
        } ?: run {
            finalDisplayValue = null
        }
        return finalDisplayValue
    }

    /**
     * Combine 2 fields into one using a connector
     */
    fun combineFieldDisplay(fieldToCombine: FieldInfoModel?, connector: String = " / "): FieldInfoModel {
        // This field's text changes only when the other field is visible with non-blank text, e.g.
        // "A" and "B" give "A / B", and no text of its own and "B" give "B". It mutates and
        // returns this.
        fieldToCombine?.let {
            if (it.visible && it.displayValue != null) {
                val otherValue = it.getDisplayValueStr()
                if (!otherValue.isNullOrBlank()) {
                    finalDisplayValue = getDisplayValueStr()?.let { value -> "$value$connector$otherValue" } ?: otherValue
                }
            }
        }

        return this
    }
}
