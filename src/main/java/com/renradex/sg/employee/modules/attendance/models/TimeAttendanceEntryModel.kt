/*
 * Builds one attendance entry to serialize to JSON. The entry holds the company, location, source,
 * staff and user IDs. Its timestamp and external API source are filled in at construction, so a
 * new instance is ready to send once the IDs are set.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json
import khronos.toString
import java.util.Date

@Keep
class TimeAttendanceEntryModel: SerializableModel() {
    @Json(name = "company_id")
    var companyId: String? = null

    @Json(name = "location")
    var location: String? = null

    @Json(name = "location_id")
    var locationId: Int? = null

    @Json(name = "source")
    var source: String? = null

    @Json(name = "staff_id")
    var staffId: String? = null
    @Json(name = "user_id")
    var userId: String? = null

    /**
     * date, as string
     */
    @Json(name = "time")
    var time: String = Date().toString("yyyy-MM-dd HH:mm:ss")

    /**
     * Defaults to the FACE_PLUS_PLUS method's valueStr. It can be overwritten, or set to null,
     * before sending.
     */
    @Json(name = "external_api_source")
    var externalApiSource: String? = AttendanceAuthenticationMethod.FACE_PLUS_PLUS.valueStr
}
