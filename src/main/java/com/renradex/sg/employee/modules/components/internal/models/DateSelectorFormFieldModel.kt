/*
 * Form field model that holds the calendar dates in the order given, plus the calendar's selection
 * mode. updateSelectedDates replaces the list and sets the display value to a range from the first
 * date to the last, or to an empty string when no dates are picked. The string getters return
 * empty text when the list is empty.
 */
package com.renradex.sg.employee.modules.components.internal.models

import com.renradex.sg.employee.helpers.utils.getStringRange
import com.renradex.sg.employee.helpers.utils.toString
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.util.Date

class DateSelectorFormFieldModel : FormFieldModel(FormFieldType.DATE_SELECTOR) {
    var listSelectedDates: MutableList<Date> = mutableListOf()
    var selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
    fun updateSelectedDates(listDates: List<Date>) {
        listSelectedDates.clear()
        listSelectedDates.addAll(listDates)
        if (listSelectedDates.isNotEmpty()) {
            val startDate = listSelectedDates[0]
            // With a single date, the start and end of the range are the same date.
            val endDate = listSelectedDates[listSelectedDates.size - 1]
            updateDisplayValue(startDate.getStringRange(endDate))
        } else {
            updateDisplayValue("")
        }
    }

    fun getStartDateStr(format: String = "dd-MM-yyyy"): String {
        var sDate = ""
        if (listSelectedDates.isNotEmpty()) sDate = getDateStrAt(0, format)
        return sDate
    }

    fun getEndDateStr(format: String = "dd-MM-yyyy"): String {
        // With an empty list the index is -1, which getDateStrAt rejects, so an empty string is
        // returned.
        return getDateStrAt(listSelectedDates.size - 1, format)
    }

    private fun getDateStrAt(index: Int, format: String): String {
        var result = ""
        if (index > -1 && index < listSelectedDates.size) {
            result = listSelectedDates[index].toString(format)
        }
        return result
    }

    fun getStartDate(): Date? {
        var date: Date? = null
        if (listSelectedDates.isNotEmpty()) date = listSelectedDates[0]
        return date
    }

    fun copy(toCopy: DateSelectorFormFieldModel) {
        super.copy(toCopy)
        listSelectedDates.clear()
        listSelectedDates.addAll(toCopy.listSelectedDates)
        selectionMode = toCopy.selectionMode
    }
}
