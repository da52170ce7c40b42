/*
 * Paints the given drawable behind today's date.
 */
package com.renradex.sg.employee.modules.calendar.views.decorators

import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class TodayDecorator(val drawable: Drawable) : DayViewDecorator {

    /**
     * This is captured once at construction, so a decorator kept past midnight keeps marking the
     * earlier day.
     */
    private var date: CalendarDay? = CalendarDay.today()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return date != null && day == date
    }

    override fun decorate(view: DayViewFacade) {
        view.setBackgroundDrawable(drawable)
    }
}
