/*
 * Groups one month's day entries for display. addEvent appends in call order without sorting or
 * de-duplicating. monthStr and translationMonthStr format monthDate each time they are read.
 */
package com.renradex.sg.employee.modules.calendar.models

import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.services.models.BaseModel
import java.util.Date

class CalendarMonthEventsModel(
        val monthDate: Date
) : BaseModel() {

    var position: Int = 0

    val listCalendarDayEvents = mutableListOf<CalendarDayEventModel>()

    val translation = Translation()

    fun addEvent(event: CalendarDayEventModel) {
        listCalendarDayEvents.add(event)
    }

    val monthStr: String
        get() = monthDate.toString("MMMM yyyy")

    val translationMonthStr: String
        get() = translation.getMonthTranslation(monthDate)
}
