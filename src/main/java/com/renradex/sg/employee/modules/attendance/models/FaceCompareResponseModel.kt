/*
 * Face comparison response that adds a confidence score and a faces2 list to the inherited error
 * message.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.squareup.moshi.Json

class FaceCompareResponseModel : FaceBaseResponseModel() {
    @Json(name = "confidence")
    var confidence: Double? = null

    @Json(name = "faces2")
    var faces2: MutableList<FaceModel>? = null
}
