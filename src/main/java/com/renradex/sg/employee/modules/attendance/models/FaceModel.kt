/*
 * One detected face: its confidence score and its face_token identifier, both nullable.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class FaceModel : SerializableModel() {
    @Json(name = "confidence")
    var confidence: Double? = null

    @Json(name = "face_token")
    var faceToken: String? = null
}
