/*
 * Nodeflux comparison response that adds a nullable list of result entries to
 * NodefluxBaseResponseModel.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.squareup.moshi.Json

class NodefluxCompareResponseModel : NodefluxBaseResponseModel() {
    @Json(name = "result")
    var result: MutableList<NodefluxCompareResultModel>? = null
}
