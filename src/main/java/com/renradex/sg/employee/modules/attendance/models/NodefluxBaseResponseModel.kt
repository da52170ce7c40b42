package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * Open so the face match response inherits the ok and message fields.
 */
open class NodefluxBaseResponseModel : SerializableModel() {
    @Json(name = "ok")
    var ok: Boolean? = null

    @Json(name = "message")
    var message: String? = null
}
