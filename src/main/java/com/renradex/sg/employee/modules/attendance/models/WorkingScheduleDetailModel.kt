/*
 * Maps the weekly schedule from JSON. Each lowercase day-name key holds its own
 * WorkDayScheduleModel, and the weekly total days and hours are kept as FieldInfoModel values.
 * Properties are listed alphabetically by key, not in weekday order. Any day missing from the JSON
 * stays null, so callers must check each day before calling helpers such as customizedFormat or
 * isDayOff.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class WorkingScheduleDetailModel: SerializableModel() {
    @Json(name = "friday")
    var friday: WorkDayScheduleModel? = null
    @Json(name = "monday")
    var monday: WorkDayScheduleModel? = null
    @Json(name = "saturday")
    var saturday: WorkDayScheduleModel? = null
    @Json(name = "sunday")
    var sunday: WorkDayScheduleModel? = null
    @Json(name = "thursday")
    var thursday: WorkDayScheduleModel? = null
    @Json(name = "total_days_per_week")
    var totalDaysPerWeek: FieldInfoModel? = null
    @Json(name = "total_hours_per_week")
    var totalHoursPerWeek: FieldInfoModel? = null
    @Json(name = "tuesday")
    var tuesday: WorkDayScheduleModel? = null
    @Json(name = "wednesday")
    var wednesday: WorkDayScheduleModel? = null
}
