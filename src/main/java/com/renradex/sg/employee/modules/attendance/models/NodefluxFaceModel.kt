/*
 * Face match outcome holding the similarity score and the match flag, each null when absent.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class NodefluxFaceModel : SerializableModel() {
    @Json(name = "similarity")
    var similarity: Double? = null

    @Json(name = "match")
    var match: Boolean? = null
}
