/*
 * Loads calendar events from the server a few months at a time and turns them into per-month lists
 * of day entries for a calendar screen. getData(currentMonth, …) picks a month range based on
 * which neighbouring months are already marked. The range overload marks those months, requests
 * them and, on success, hands the events to processCalendarEvents. That method merges new months
 * into monthEventsList and rebuilds the position and colour maps. monthsRangeMap, monthEventsList,
 * monthDatePositionMap and dateEventsMap are shared state that reset and resetEventsData clear,
 * and results reach the screen through actionListener as "apiRequest", "noData" or "reset".
 */
package com.renradex.sg.employee.modules.calendar.viewmodels

import android.util.Log

import com.renradex.sg.employee.helpers.utils.addDays
import com.renradex.sg.employee.helpers.utils.addMonths
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.calendar.models.CalendarDayEventModel
import com.renradex.sg.employee.modules.calendar.models.CalendarEventModel
import com.renradex.sg.employee.modules.calendar.models.CalendarMonthEventsModel
import com.renradex.sg.employee.modules.calendar.views.CalendarType
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.ApiErrorModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.orhanobut.logger.Logger

import java.util.Date

import retrofit2.Call

class CalendarViewModel(private val actionListener: ActionListener): BaseViewModel() {
    /**
     * How many months beyond the given month a range fetch covers, so an INSERT or APPEND request
     * spans three months.
     */
    val monthRangeToGet = 2

    var eventTypes = CalendarType.HOME.value
    /**
     * Set back to the current date by reset.
     */
    var selectedMonth: Date = Date()
    val monthEventsList = mutableListOf<CalendarMonthEventsModel>()
    /**
     * Keyed by "MMM yyyy". An entry is true once a month has been requested and is set back to
     * false when its request fails, so the month can be requested again.
     */
    private var monthsRangeMap: MutableMap<String, Boolean> = mutableMapOf<String, Boolean>()
    /**
     * Keyed by "dd MMM yyyy"; holds the non-null colours of all entries on that day, rebuilt for
     * each date that appears in a processed response.
     */
    var dateEventsMap: MutableMap<String, MutableSet<String>> = mutableMapOf<String, MutableSet<String>>()
    /**
     * Holds two kinds of key: a month's monthStr maps to its index in monthEventsList, and a day's
     * dateStr maps to the index of that day's first entry within its month's day list.
     */
    val monthDatePositionMap: MutableMap<String, Int> = mutableMapOf<String, Int>()

    /**
     * Only acts when currentMonth is not yet marked. Example with month M: if M-1 is unmarked too,
     * M-2..M is fetched and put in front (INSERT); otherwise if M+1 is unmarked, M..M+2 is
     * appended; otherwise only M is appended. The eventTypes parameter is sent, not the field.
     */
    fun getData(currentMonth: Date, eventTypes: String) {
        val strCurrentMonth = currentMonth.toString("MMM yyyy")
        if (!isMonthDataAlreadyProcessed(currentMonth)) {
            if (!isMonthDataAlreadyProcessed(currentMonth.addMonths(-1))) {
                Logger.d("Get $strCurrentMonth months before")
                getData(
                    currentMonth.addMonths(-monthRangeToGet),
                    currentMonth,
                    eventTypes,
                    EventDataAddType.INSERT
                )
            } else if (!isMonthDataAlreadyProcessed(currentMonth.addMonths(1))) {
                Logger.d("Get $strCurrentMonth months after")
                getData(
                    currentMonth,
                    currentMonth.addMonths(monthRangeToGet),
                    eventTypes
                )
            } else {
                getData(
                    currentMonth,
                    currentMonth,
                    eventTypes
                )
            }
        }
    }

    fun getData(startMonth: Date, endMonth: Date, eventTypes: String, eventDataAddType: EventDataAddType = EventDataAddType.APPEND, resetMonthEventsList: Boolean = false) {
        Logger.d("startMonth=$startMonth, endMonth=$endMonth")
        // Marking before the request is sent keeps repeated getData(currentMonth) calls from
        // requesting the same months while this one is in flight.
        setMonthDataProcessed(startMonth, endMonth)
        AppService.getBaseUrl { _ ->
            AppService.calendarAPI.getEvents(
                startMonth.toString("MM-yyyy"),
                endMonth.toString("MM-yyyy"),
                eventTypes
            )
                .enqueue(object :
                    ApiResponseHandler<PaginatedListResponseModel<CalendarEventModel>>() {
                    override fun showApiErrorMsg(apiError: ApiErrorModel?) {
                        super.showApiErrorMsg(apiError)
                        // Unmarks the range so a later call can retry it; "noData" is only sent
                        // when nothing has been loaded yet.
                        setMonthDataProcessed(startMonth, endMonth, false)
                        if (monthEventsList.isEmpty()) {
                            actionListener?.handleAction("noData")
                        }
                    }

                    override fun onFailure(
                        call: Call<PaginatedListResponseModel<CalendarEventModel>>,
                        t: Throwable
                    ) {
                        super.onFailure(call, t)
                        // Same recovery as for an API error: the range becomes fetchable again.
                        setMonthDataProcessed(startMonth, endMonth, false)
                        if (monthEventsList.isEmpty()) {
                            actionListener?.handleAction("noData")
                        }
                    }

                    override fun onResponseOK(responseModel: PaginatedListResponseModel<CalendarEventModel>) {
                        // A response without items leaves the range marked and sends no action.
                        responseModel.items?.let { events ->
                            if (resetMonthEventsList) {
                                // Clears only the list before merging, so this response replaces
                                // the shown months; the maps are not cleared here.
                                resetMonthEventsList()
                            }
                            processCalendarEvents(events, eventDataAddType)
                            // Sent after processing, so the listener sees the updated list and
                            // maps.
                            actionListener?.handleAction(
                                "apiRequest",
                                mapOf(
                                    "reqId" to 1,
                                    "type" to eventDataAddType,
                                )
                            )
                        }
                    }

                    override fun getActionListener(): ActionListener? {
                        return this@CalendarViewModel.actionListener
                    }
                })
        }
    }

    /**
     * Builds one CalendarMonthEventsModel per "yyyy MM" key from the events, then merges the
     * months not yet listed into monthEventsList and refreshes monthDatePositionMap and
     * dateEventsMap.
     */
    private fun processCalendarEvents(events: List<CalendarEventModel>, eventDataAddType: EventDataAddType) {
        Logger.d("eventDataAddType=$eventDataAddType")
        val mapMonthEvents = mutableMapOf<String, CalendarMonthEventsModel>()
        events.forEach { calendarEvent ->
            if (calendarEvent.getStartDateStr() != "" && calendarEvent.getEndDateStr() != "") {
                // Events missing either date string are skipped. A multi-day event is repeated on
                // each day from start to end inclusive, so a start on the 3rd and an end on the
                // 5th give three entries; equal date strings give one.
                val eventDates = mutableListOf<Date>()
                if (calendarEvent.getStartDateStr() == calendarEvent.getEndDateStr()) {
                    eventDates.add(calendarEvent.getStartDateValue())
                } else {
                    var date = calendarEvent.getStartDateValue()
                    // Compares full Date values, so the times of day in start and end decide
                    // whether the last day is included.
                    while ((date <= calendarEvent.getEndDateValue())) {
                        eventDates.add(date)
                        date = date.addDays(1)
                    }
                }

                eventDates.forEach { date ->
                    val key = date.toString("yyyy MM")
                    // The "yyyy MM" key sorts as text in month order, which the sorted() below
                    // relies on; this new model is only used when no model exists yet for the key.
                    var monthEvents = CalendarMonthEventsModel(date)
                    var isExist = false
                    if (mapMonthEvents[key] != null) {
                        isExist = true
                        monthEvents = mapMonthEvents[key]!!
                    }

                    val dayEvent = CalendarDayEventModel(
                        date,
                        calendarEvent.getTitle(),
                        calendarEvent.getSubtitle(),
                        calendarEvent.color
                    )
                    monthEvents.addEvent(dayEvent)
                    // Months that already held an entry are re-sorted after each add, so every day
                    // list stays sorted as entries arrive in any order.
                    if (isExist) {
                        monthEvents.listCalendarDayEvents.sort()
                    }
                    mapMonthEvents[key] = monthEvents
                }
            }
        }

        if (mapMonthEvents.isNotEmpty()) {
            // This local list shadows the field, which is reached through this.monthEventsList
            // below.
            val monthEventsList = mutableListOf<CalendarMonthEventsModel>()
            mapMonthEvents.keys.sorted().forEachIndexed { index, key ->
                val monthEvents = mapMonthEvents[key]!!
                var prevDayEvent: CalendarDayEventModel? = null
                // Only consecutive entries with the same date are grouped. The first keeps its
                // date shown and replaces that day's colour set; each following one hides its date
                // and adds its colour.
                monthEvents.listCalendarDayEvents.forEach { dayEvent ->
                    if (prevDayEvent == null || prevDayEvent!!.date != dayEvent.date) {
                        val formattedDate = dayEvent.date.toString("dd MMM yyyy")
                        dateEventsMap[formattedDate] = listOfNotNull(dayEvent.color).toMutableSet()
                    } else {
                        dayEvent.showDate = false
                        val formattedDate = prevDayEvent!!.date.toString("dd MMM yyyy")
                        dayEvent.color?.let { dateEventsMap[formattedDate]?.add(it) }
                    }

                    prevDayEvent = dayEvent
                }
                monthEventsList.add(monthEvents)
            }

            // after a jump the range may hold months already listed: those are kept as they are
            monthEventsList.removeAll { month -> this.monthEventsList.any { it.monthStr == month.monthStr } }
            if (eventDataAddType == EventDataAddType.APPEND) {
                // New months continue numbering after the last listed month's stored position: a
                // last position of 4 gives new positions 5, 6 and 7. With an empty list or no
                // stored position, numbering starts at 0.
                var monthEventsListInitPosition = 0
                if (this.monthEventsList.size > 0) {
                    monthDatePositionMap[this.monthEventsList.last().monthStr]?.let {
                        monthEventsListInitPosition = it + 1
                    }
                }
                this.monthEventsList.addAll(
                    updateEventItemPositions(
                        monthEventsList,
                        monthEventsListInitPosition
                    )
                )
            } else if (eventDataAddType == EventDataAddType.INSERT) {
                // Prepending shifts every listed month, so all positions are cleared and
                // renumbered from 0.
                this.monthEventsList.addAll(0, monthEventsList)
                monthDatePositionMap.clear()
                updateEventItemPositions(this.monthEventsList)
            }
            // after a jump the new months may belong between or after the listed ones: months stay in order
            if (this.monthEventsList.zipWithNext().any { (a, b) -> a.monthDate > b.monthDate }) {
                // Sorting changes indices, so positions are rebuilt from scratch.
                this.monthEventsList.sortBy { it.monthDate }
                monthDatePositionMap.clear()
                updateEventItemPositions(this.monthEventsList)
            }

            // Writes every month and day key with its stored position to the debug log.
            this.monthEventsList.forEach { monthEvents ->
                Log.d("PRINT", "${monthEvents.monthStr}=${monthDatePositionMap[monthEvents.monthStr]}")
                monthEvents.listCalendarDayEvents.forEach { dayEvent ->
                    Log.d("PRINT", "${dayEvent.dateStr}=${monthDatePositionMap[dayEvent.dateStr]}")
                }
            }
        }
    }

    /**
     * Numbers months by list index plus initPosition. A day key keeps the first index written, so
     * when a date has several entries it points at the first of them. Returns the same list it was
     * given.
     */
    private fun updateEventItemPositions(monthEventsListRef: List<CalendarMonthEventsModel>, initPosition: Int = 0): List<CalendarMonthEventsModel> {
        Logger.d("initPosition=$initPosition")
        monthEventsListRef.forEachIndexed { monthIndex, monthEvents ->
            monthDatePositionMap[monthEvents.monthStr] = monthIndex + initPosition

            monthEvents.listCalendarDayEvents.forEachIndexed { dayIndex, dayEvent ->
                if (monthDatePositionMap[dayEvent.dateStr] == null) {
                    monthDatePositionMap[dayEvent.dateStr] = dayIndex
                }
            }
        }

        return monthEventsListRef
    }

    private fun isMonthDataAlreadyProcessed(month: Date): Boolean {
        val strMonth = month.toString("MMM yyyy")
        // A month counts as processed only when its entry exists and is true; a false entry left
        // by a failed request lets it be fetched again.
        return monthsRangeMap[strMonth] != null && monthsRangeMap[strMonth] != false
    }

    /**
     * Walks month by month from startMonth while not after endMonth, so equal bounds mark one
     * month.
     */
    fun setMonthDataProcessed(startMonth: Date, endMonth: Date, isDataProcessed: Boolean = true) {
        var month = startMonth
        while (month <= endMonth) {
            monthsRangeMap[month.toString("MMM yyyy")] = isDataProcessed
            month = month.addMonths(1)
        }
    }

    /**
     * Returns the screen to the current month with no loaded months, so the next getData call
     * fetches again.
     */
    override fun reset() {
        Logger.d("START")
        super.reset()
        selectedMonth = Date()
        resetEventsData()
        resetMonthEventsList()
        actionListener.handleAction("reset")
    }

    /**
     * Clears the maps but keeps monthEventsList; with monthsRangeMap empty, every month becomes
     * fetchable again.
     */
    fun resetEventsData() {
        Logger.d("START")
        monthsRangeMap.clear()
        dateEventsMap.clear()
        monthDatePositionMap.clear()
    }

    private fun resetMonthEventsList() {
        monthEventsList.clear()
    }
}
