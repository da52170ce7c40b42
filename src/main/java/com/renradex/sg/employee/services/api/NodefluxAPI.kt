package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.modules.attendance.models.NodefluxCompareResponseModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Nodeflux face match (NodefluxService's base URL; key and timestamp go in the headers).
 */
interface NodefluxAPI {
    @POST("/v1/analytics/face-match")
    fun compareFace(@Body entry: NodefluxEntryModel): Call<NodefluxCompareResponseModel>
}

class NodefluxEntryModel : SerializableModel() {
    @Json(name = "additional_params")
    var additionalParams: NodefluxAdditionalParamsModel? = null

    /**
     * Images as data URIs ("data:image/jpeg;base64,...").
     */
    @Json(name = "images")
    var images: MutableList<String>? = null
}

class NodefluxAdditionalParamsModel : SerializableModel() {
    /**
     * The registered face's token.
     */
    var face_id: String? = null
}
