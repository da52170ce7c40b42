package com.renradex.sg.employee.services.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SystemAPI {
    /**
     * Posts a report (category, request, response, other_info) as a ready multipart body.
     */
    @POST("/v2/system/report")
    fun report(@Body body: RequestBody): Call<ResponseBody>

    /**
     * The same report as form fields.
     */
    @FormUrlEncoded
    @POST("/v2/system/report")
    fun report(@FieldMap fields: Map<String, String>): Call<ResponseBody>
}
