/*
 * Liveness response that adds a nullable list of result entries to
 * NodefluxLivenessBaseResponseModel.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.squareup.moshi.Json

class NodefluxLivenessResponseModel : NodefluxLivenessBaseResponseModel() {
    @Json(name = "result")
    var result: MutableList<NodefluxLivenessResultModel>? = null
}
