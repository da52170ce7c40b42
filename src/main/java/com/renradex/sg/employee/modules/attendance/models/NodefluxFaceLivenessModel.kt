/*
 * Liveness result for one face: a numeric liveness score and a doubt flag, both nullable.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class NodefluxFaceLivenessModel : SerializableModel() {
    @Json(name = "liveness")
    var liveness: Double? = null

    @Json(name = "doubt")
    var doubt: Boolean? = null
}
