/*
 * Groups a staff member's working-hours settings from JSON: basic salary type and working hours
 * type as FieldInfoModel values, and the full weekly schedule nested as
 * WorkingScheduleDetailModel. Each field is null when absent.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class WorkingHoursSettingsModel: SerializableModel() {
    @Json(name = "basic_salary_type")
    var basicSalaryType: FieldInfoModel? = null
    @Json(name = "working_hours_type")
    var workingHoursType: FieldInfoModel? = null
    @Json(name = "working_schedule_detail")
    var workingScheduleDetail: WorkingScheduleDetailModel? = null
}
