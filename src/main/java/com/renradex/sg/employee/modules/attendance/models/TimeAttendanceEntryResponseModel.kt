/*
 * Reads the reply to an attendance entry: a staff object and an integer status code, each null
 * when the JSON omits it.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class TimeAttendanceEntryResponseModel: SerializableModel() {
    @Json(name = "staff")
    var staff: StaffModel? = null
    @Json(name = "status")
    var status: Int? = null
}
