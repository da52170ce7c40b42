/*
 * Shows a MaterialCalendarView inside a MaterialDialog so the user can pick one date or a range,
 * then hands the sorted picks to a CalendarDialogListener. show stores the title, builds the
 * dialog on first use, looks up the calendar in its custom view, sets mode and listeners,
 * preselects initDates and opens the dialog. listSelectedDates is the shared state: both selection
 * callbacks refill it from the widget, Clear empties it, and Select reads it.
 */
package com.renradex.sg.employee.modules.calendar.views

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.calendar.views.decorators.TodayDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener
import java.util.Date

class CalendarDialog(val context: Context?) : OnDateSelectedListener, OnRangeSelectedListener
{
    private var title = ""
    var listener: CalendarDialogListener? = null
    var calendarView: MaterialCalendarView? = null

    // Holds the current selection as Dates; each selection callback replaces its whole content.
    var listSelectedDates: MutableList<Date> = arrayListOf()

    // Built lazily on the first show, so the title is read only then and the first title stays.
    // autoDismiss(false) keeps the dialog open after Clear; Select and Cancel dismiss it
    // themselves.
    private val dialog: MaterialDialog by lazy {
        MaterialDialog.Builder(context!!)
                .title(title)
                .customView(R.layout.dialog_calendar, true)
                .positiveText(R.string.select)
                .onPositive { d, _ ->
                    listener?.onSelectedDates(listSelectedDates.sorted())
                    d.dismiss()
                }
                .negativeText(R.string.cancel).onNegative { d, _ -> d.dismiss() }
                .neutralText(R.string.clear).onNeutral { _, _ ->
                    listSelectedDates.clear();
                    // Clear resets both the list and the widget but leaves the dialog open for a
                    // new pick.
                    calendarView?.clearSelection()
                }
                .autoDismiss(false)
                .build()
    }

    fun setCalendarDialogListener(listener: CalendarDialogListener)
    {
        this.listener = listener
    }

    fun show(title: String, dateSelectionMode: Int, initDates: List<Date>)
    {
        this.title = title
        // The view is looked up once and reused by later show calls on this instance.
        if (calendarView == null)
        {
            calendarView = dialog.customView!!.findViewById<View>(R.id.calendarView) as MaterialCalendarView
        }

        // The mode is set before preselecting because the branches below depend on it.
        calendarView?.selectionMode = dateSelectionMode
        calendarView?.setOnDateChangedListener(this)
        calendarView?.setOnRangeSelectedListener(this)
        calendarView?.showOtherDates = MaterialCalendarView.SHOW_OTHER_MONTHS

        calendarView?.let {
            val drawable = ContextUtil.getInstance().getDrawable(R.drawable.shape_today_circle)
            it.addDecorator(TodayDecorator(drawable!!))
        }

        if (initDates.isNotEmpty())
        {
            if (calendarView?.selectionMode == MaterialCalendarView.SELECTION_MODE_SINGLE)
            {
                calendarView?.setSelectedDate(CalendarDay.from(initDates[0]))
                // Selecting in code tells no listener, so the list is filled here.
                onDateSelected(calendarView!!, CalendarDay.from(initDates[0]), true)
            }
            else if (calendarView?.selectionMode == MaterialCalendarView.SELECTION_MODE_RANGE)
            {
                // The range runs from the first to the last entry of initDates, so they need to be
                // in order; [Mar 3, Mar 4, Mar 9] selects Mar 3 to Mar 9.
                calendarView?.selectRange(CalendarDay.from(initDates[0]), CalendarDay.from(initDates[initDates.size - 1]))
            }
            // Scrolls the calendar to the month of the first initial date.
            calendarView?.currentDate = CalendarDay.from(initDates[0])
        }

        dialog.show()
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
    {
        // Rebuilding from the widget's full selection, rather than adding date, keeps deselection
        // and multiple picks in step.
        listSelectedDates.clear()
        listSelectedDates.addAll(widget.selectedDates.map { it.date })
    }

    override fun onRangeSelected(widget: MaterialCalendarView, dates: List<CalendarDay>)
    {
        listSelectedDates.clear()
        listSelectedDates.addAll(widget.selectedDates.map { it.date })
    }

    companion object
    {
        // Factory that does the same as calling the constructor.
        fun instance(context: Context?) = CalendarDialog(context)
    }
}
