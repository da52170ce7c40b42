/*
 * Holds one calendar event decoded with Moshi. It keeps start_date and end_date as yyyy-MM-dd
 * strings and free-form attributes. Getters derive display text: dates are reformatted as dd MMM
 * yyyy, the title comes from attributes, and the subtitle depends on type. compareTo sorts events
 * by their parsed start date.
 */
package com.renradex.sg.employee.modules.calendar.models

import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.helpers.utils.getOrdinal
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json
import java.util.Date
import kotlin.comparisons.compareValues

class CalendarEventModel : SerializableModel(), Comparable<CalendarEventModel> {

    /**
     * Values are untyped, so Moshi decodes JSON numbers here as Double, which getSubtitle handles.
     */
    var attributes: Map<String, Any>? = null
    var color: String? = null
    @Json(name = "end_date")
    var endDate: String? = null
    @Json(name = "start_date")
    var startDate: String? = null
    var type: String? = null
    var showDate: Boolean = true

    val translation = Translation()

    /**
     * Returns an empty string when no start date was sent.
     */
    fun getStartDateStr(): String {
        return if (startDate != null) {
            startDate!!.toDate("yyyy-MM-dd").toString("dd MMM yyyy")
        } else {
            ""
        }
    }

    /**
     * Requires startDate to be non-null. The current time is used only when parsing yields null.
     */
    fun getStartDateValue(): Date {
        return startDate!!.toDate("yyyy-MM-dd") ?: Date()
    }

    fun getEndDateStr(): String {
        return if (endDate != null) {
            endDate!!.toDate("yyyy-MM-dd").toString("dd MMM yyyy")
        } else {
            ""
        }
    }

    fun getEndDateValue(): Date {
        return endDate!!.toDate("yyyy-MM-dd") ?: Date()
    }

    /**
     * Yields null whether the map is absent or the key is missing.
     */
    private fun getAttribute(key: String): Any? {
        if (attributes != null) {
            val value = attributes!![key]
            if (value != null) {
                return value
            }
        }
        return null
    }

    fun getTitle(): String {
        val titleValue = getAttribute("title")
        // A title that is missing or not a string shows as empty.
        return if (titleValue != null && titleValue is String) {
            titleValue
        } else {
            ""
        }
    }

    /**
     * Anniversaries combine the ordinal of "years" with the translated type, leave shows
     * leave_type, and any other type shows its raw string.
     */
    fun getSubtitle(): String {
        val typeValue = type ?: ""
        return when (typeValue) {
            CalendarEventType.WORK_ANNIVERSARY.value -> {
                val yearsValue = getAttribute("years")
                if (yearsValue != null) {
                    when (yearsValue) {
                        is Int -> {
                            val suffix = yearsValue.getOrdinal()
                            suffix + translation.getEventTypeTranslation(typeValue)
                        }
                        is Double -> {
                            val suffix = yearsValue.toInt().getOrdinal()
                            suffix + translation.getEventTypeTranslation(typeValue)
                        }
                        else -> ""
                    }
                } else {
                    ""
                }
            }
            CalendarEventType.LEAVE.value -> {
                val leaveTypeValue = getAttribute("leave_type")
                if (leaveTypeValue != null && leaveTypeValue is String) {
                    leaveTypeValue
                } else {
                    ""
                }
            }
            else -> typeValue
        }
    }

    /**
     * Events with equal start dates compare as 0, so a stable sort keeps their input order.
     */
    override fun compareTo(other: CalendarEventModel): Int {
        return compareValues(this.getStartDateValue(), other.getStartDateValue())
    }
}
