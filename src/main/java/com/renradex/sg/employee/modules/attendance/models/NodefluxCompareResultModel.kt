/*
 * One comparison result, wrapping the face_match object as a NodefluxFaceModel.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class NodefluxCompareResultModel : SerializableModel() {
    @Json(name = "face_match")
    var faceMatch: NodefluxFaceModel? = null
}
