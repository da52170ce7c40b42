/*
 * Highlights the selected days with a circle background, bold text and white text colour.
 * shouldDecorate matches days against the current selection by CalendarDay equality, and reset
 * replaces that selection.
 */
package com.renradex.sg.employee.modules.calendar.views.decorators

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class DateSelectorDecorator : DayViewDecorator {

    private var dates = mutableListOf<CalendarDay>()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return if (dates.isEmpty()) false else dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        val drawable = ContextUtil.getInstance().getDrawable(R.drawable.shape_date_circle)
        // This throws if the drawable resource cannot be loaded, because the result is forced
        // non-null.
        view.setBackgroundDrawable(drawable!!)
        view.addSpan(StyleSpan(Typeface.BOLD))
        view.addSpan(ForegroundColorSpan(ContextUtil.getInstance().getColor(android.R.color.white)))
    }

    fun reset(selectedDate: List<CalendarDay>) {
        // Clearing first makes reset replace the selection rather than extend it; the caller's
        // list is copied, so later changes to it are not seen here.
        dates.clear()
        dates.addAll(selectedDate)
    }

}
