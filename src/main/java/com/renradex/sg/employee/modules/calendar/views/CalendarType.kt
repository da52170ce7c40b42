/*
 * Maps each calendar screen to the event type string it requests.
 */
package com.renradex.sg.employee.modules.calendar.views

enum class CalendarType(val value: String)
{
    HOME("all"),
    LEAVE("leave,holiday");
}
