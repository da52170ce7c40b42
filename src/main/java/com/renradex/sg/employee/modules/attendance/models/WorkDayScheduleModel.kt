/*
 * Describes one weekday's schedule. Every part is a FieldInfoModel: day-off flag, day name, start
 * and end hours, lunch break and total hours. The helpers read or fill in their display values.
 * customizedFormat changes the object in place and returns it, so it can be chained before the
 * model is displayed.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class WorkDayScheduleModel: SerializableModel() {
    @Json(name = "is_day_off")
    var dayOff: FieldInfoModel? = null
    @Json(name = "days")
    var days: FieldInfoModel? = null
    @Json(name = "hour_end")
    var hourEnd: FieldInfoModel? = null
    @Json(name = "hour_start")
    var hourStart: FieldInfoModel? = null
    @Json(name = "lunch_break")
    var lunchBreak: FieldInfoModel? = null
    @Json(name = "total_hours")
    var totalHours: FieldInfoModel? = null

    fun customizedFormat(): WorkDayScheduleModel {
        // Only these four fields get the placeholder; dayOff and days are left as they are. Null
        // fields are skipped by the safe call.
        listOf<FieldInfoModel?>(hourStart, hourEnd, lunchBreak, totalHours).forEach {
            it?.apply {
                if (getDisplayValueStr() == null) {
                    // Written only when getDisplayValueStr() returns null. A value that is already
                    // shown, even an empty one, is kept.
                    finalDisplayValue = "(not set)"
                }
            }
        }

        return this
    }

    fun isDayOff(): Boolean {
        // A safe cast: a missing field, a null value or a non-Boolean value such as the string
        // "true" all give false.
        return dayOff?.value as? Boolean ?: false
    }

    fun getDayName(): String {
        // Gives an empty string when days or its display value is null, so callers never get null.
        return days?.getDisplayValueStr() ?: ""
    }
}
