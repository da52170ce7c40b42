package com.renradex.sg.employee.modules.calendar.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.calendar.viewmodels.CalendarViewModel
import com.renradex.sg.employee.modules.calendar.views.adapters.CalendarEventsAdapter
import com.renradex.sg.employee.modules.calendar.views.decorators.DateEventsDecorator
import com.renradex.sg.employee.modules.calendar.views.decorators.DateSelectorDecorator
import com.renradex.sg.employee.modules.calendar.views.decorators.MultipleDotSpan
import com.renradex.sg.employee.modules.calendar.views.decorators.TodayDecorator
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import java.util.Date

/**
 * A month calendar with event dots over the list of events grouped by month. The type extra
 * (CalendarType) chooses which events are shown: HOME all of them, LEAVE leaves and holidays.
 */
class CalendarActivity : ScreenActivity(), CalendarFragmentCallback, CalendarDialogListener {
    private val calendarVM = CalendarViewModel(this)
    private val dateSelectorDecorator = DateSelectorDecorator()
    private lateinit var calendarView: MaterialCalendarView
    private lateinit var eventsRecyclerView: RecyclerView
    private lateinit var eventsAdapter: CalendarEventsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        val type = intent.getSerializableExtra(EXTRA_TYPE) as? CalendarType ?: CalendarType.HOME
        calendarVM.eventTypes = type.value
        initToolbar(getString(if (type == CalendarType.LEAVE) R.string.leave_calendar else R.string.calendar))
        setToolbarActionBtn(getString(R.string.go_to_date)) {
            val dialog = CalendarDialog.instance(this)
            dialog.setCalendarDialogListener(this)
            dialog.show(getString(R.string.go_to_date), MaterialCalendarView.SELECTION_MODE_SINGLE, listOf(calendarVM.selectedMonth))
        }

        eventsAdapter = CalendarEventsAdapter(calendarVM.monthEventsList, this)
        eventsRecyclerView = findViewById(R.id.eventsRecyclerView)
        eventsRecyclerView.layoutManager = StickyHeaderLayoutManager()
        eventsRecyclerView.adapter = eventsAdapter

        calendarView = findViewById(R.id.calendarView)
        calendarView.setOnMonthChangedListener { _, day ->
            calendarVM.selectedMonth = day.date
            calendarVM.getData(day.date, calendarVM.eventTypes)
            scrollTo(day.date)
        }
        calendarView.setOnDateChangedListener { _, day, selected ->
            dateSelectorDecorator.reset(if (selected) listOf(day) else listOf())
            calendarView.invalidateDecorators()
            if (selected) scrollTo(day.date, true)
        }
        updateDecorators()

        calendarVM.getData(calendarVM.selectedMonth, calendarVM.eventTypes)
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "apiRequest", "reset" -> {
                eventsAdapter.notifyAllSectionsDataSetChanged()
                showNoEvents(calendarVM.monthEventsList.isEmpty())
                updateDecorators()
                scrollTo(calendarVM.selectedMonth)
            }
            "noData" -> showNoEvents(true)
        }
    }

    private fun showNoEvents(show: Boolean) {
        findViewById<TextView>(R.id.errorTxt).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Today and the selected date, then one dots decorator per distinct set of event colours.
     */
    private fun updateDecorators() {
        calendarView.removeDecorators()
        calendarView.addDecorator(TodayDecorator(ContextUtil.getInstance().getDrawable(R.drawable.shape_today_circle)!!))
        calendarView.addDecorator(dateSelectorDecorator)
        val decorators = linkedMapOf<String, DateEventsDecorator>()
        calendarVM.dateEventsMap.forEach { (dateStr, colors) ->
            if (colors.isNotEmpty()) {
                val decorator = DateEventsDecorator(colors.mapIndexed { i, color -> MultipleDotSpan(color, i, colors.size) })
                decorators.getOrPut(decorator.getMultipleDotSpanId()) { decorator }.addDate(dateStr.toDate("dd MMM yyyy"))
            }
        }
        calendarView.addDecorators(decorators.values)
    }

    /**
     * Scrolls the events list to the month's header, or with toDate to the date's first event;
     * does nothing when that month or date has no events.
     */
    private fun scrollTo(date: Date, toDate: Boolean = false) {
        val section = calendarVM.monthDatePositionMap[date.toString("MMMM yyyy")] ?: return
        if (section >= calendarVM.monthEventsList.size) return
        var position = calendarVM.monthEventsList.take(section).sumOf { it.listCalendarDayEvents.size + 1 }
        if (toDate) position += 1 + (calendarVM.monthDatePositionMap[date.toString("dd MMM yyyy")] ?: return)
        eventsRecyclerView.scrollToPosition(position)
    }

    /**
     * Shows the date's month on the calendar and selects the date.
     */
    override fun goToDate(date: Date) {
        val day = CalendarDay.from(date)
        calendarView.currentDate = day
        calendarView.setSelectedDate(day)
        dateSelectorDecorator.reset(listOf(day))
        calendarView.invalidateDecorators()
    }

    override fun onSelectedDates(listDates: List<Date>) {
        if (listDates.isNotEmpty()) {
            goToDate(listDates[0])
            scrollTo(listDates[0], true)
        }
    }

    companion object {
        const val EXTRA_TYPE = "calendarType"

        fun start(context: Context?, type: CalendarType = CalendarType.HOME) {
            context?.startActivity(Intent(context, CalendarActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
