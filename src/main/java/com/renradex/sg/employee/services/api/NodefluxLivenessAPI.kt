package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.modules.attendance.models.NodefluxLivenessResponseModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Nodeflux face liveness (NodefluxService's liveness base URL).
 */
interface NodefluxLivenessAPI {
    @POST("/v1/analytics/face-liveness")
    fun checkLiveness(@Body entry: NodefluxLivenessEntryModel): Call<NodefluxLivenessResponseModel>
}

class NodefluxLivenessEntryModel : SerializableModel() {
    @Json(name = "additional_params")
    var additionalParams: NodefluxLivenessAdditionalParamsModel? = null

    @Json(name = "images")
    var images: MutableList<String>? = null
}

/**
 * Liveness takes no extra parameters; sent as an empty object.
 */
class NodefluxLivenessAdditionalParamsModel : SerializableModel()
