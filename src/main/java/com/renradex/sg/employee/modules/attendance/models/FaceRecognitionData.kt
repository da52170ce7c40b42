/*
 * Face recognition data with photo_content, photo and face_token JSON fields, each left null when
 * absent.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class FaceRecognitionData : SerializableModel() {
    @Json(name = "photo_content")
    var photoContent: String? = null

    @Json(name = "photo")
    var photo: String? = null

    @Json(name = "face_token")
    var faceToken: String? = null
}
