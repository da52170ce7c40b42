/*
 * One liveness result, wrapping the face_liveness object as a NodefluxFaceLivenessModel.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class NodefluxLivenessResultModel : SerializableModel() {
    @Json(name = "face_liveness")
    var faceLiveness: NodefluxFaceLivenessModel? = null
}
