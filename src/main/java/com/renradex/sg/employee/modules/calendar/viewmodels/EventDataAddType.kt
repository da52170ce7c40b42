/*
 * Chooses whether fetched months go after or before listed months.
 */
package com.renradex.sg.employee.modules.calendar.viewmodels

enum class EventDataAddType {
    APPEND,
    INSERT
}
