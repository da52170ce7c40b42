package com.renradex.sg.employee.modules.attendance.models

import android.location.Location
import androidx.annotation.Keep
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * A work location where the staff may clock; radius in metres.
 */
@Keep
class TimeAttendanceLocationModel : SerializableModel() {
    @Json(name = "location_id")
    var locationId: Int? = null
    @Json(name = "name")
    var name: String? = null
    @Json(name = "address")
    var address: String? = null
    @Json(name = "latitude")
    var latitude: Double? = null
    @Json(name = "longitude")
    var longitude: Double? = null
    @Json(name = "radius")
    var radius: Double? = null

    /**
     * The coordinates as a Location for distance checks (0, 0 when missing); not serialized.
     */
    val location: Location
        get() = Location("").also {
            it.latitude = latitude ?: 0.0
            it.longitude = longitude ?: 0.0
        }
}
