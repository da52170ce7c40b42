/*
 * Receives the dates the user confirmed in CalendarDialog.
 */
package com.renradex.sg.employee.modules.calendar.views

import java.util.Date

interface CalendarDialogListener
{
    fun onSelectedDates(listDates: List<Date>)
}
