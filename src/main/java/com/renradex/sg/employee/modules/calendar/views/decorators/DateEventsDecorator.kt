/*
 * Adds a shared set of dot spans to every day whose Date was registered with addDate; matching
 * uses Date equality, so the stored Date must equal day.date exactly.
 */
package com.renradex.sg.employee.modules.calendar.views.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Date

class DateEventsDecorator(private val listDotSpans: List<MultipleDotSpan>) : DayViewDecorator {

    private val dateSet = mutableSetOf<Date>()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dateSet.contains(day.date)
    }

    override fun decorate(view: DayViewFacade) {
        listDotSpans.forEach { view.addSpan(it) }
    }

    fun addDate(date: Date) {
        dateSet.add(date)
    }

    /**
     * Concatenates each span's colorStr followed by a space, in list order, so colours A then B
     * give "A B ".
     */
    fun getMultipleDotSpanId(): String {
        var id = ""
        listDotSpans.forEach { dotSpan ->
            id += dotSpan.colorStr + " "
        }
        return id
    }

}
