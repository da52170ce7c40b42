/*
 * Lets a list row ask its host to jump to a date.
 */
package com.renradex.sg.employee.modules.calendar.views

import java.util.Date

interface CalendarFragmentCallback
{
    fun goToDate(date: Date)
}
