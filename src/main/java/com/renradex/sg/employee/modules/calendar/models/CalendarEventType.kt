/*
 * Each value is the string matched against an event's type field.
 */
package com.renradex.sg.employee.modules.calendar.models

enum class CalendarEventType(val value: String) {

    REMINDER("Reminder"),
    LEAVE("Leave Application"),
    BIRTHDAY("Birthday"),
    HOLIDAY("Holiday"),
    WORK_ANNIVERSARY("Anniversary"),
    FIN_EXPIRY("work-fin_expiry");
}
