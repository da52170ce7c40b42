/*
 * Holds one calendar entry ready for display. Each formatting property is recomputed from date
 * when read. compareTo orders entries by date, so a sorted list runs from earliest to latest.
 */
package com.renradex.sg.employee.modules.calendar.models

import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.services.models.BaseModel
import java.util.Date
import kotlin.comparisons.compareValues

class CalendarDayEventModel(
        val date: Date,
        val title: String,
        val subtitle: String,
        val color: String?,
        var showDate: Boolean = true
) : BaseModel(), Comparable<CalendarDayEventModel> {

    val translation = Translation()

    /**
     * Pattern "d" has no zero padding, so the fifth day gives "5", while dateStr pads it to "05".
     */
    val dateNumberStr: String
        get() = date.toString("d")

    val dayStr: String
        get() = date.toString("EEE")

    val dateStr: String
        get() = date.toString("dd MMM yyyy")

    val translationShortDayStr: String
        get() = translation.getShortDayTranslation(date)

    override fun compareTo(other: CalendarDayEventModel): Int = compareValues(this.date, other.date)

}
