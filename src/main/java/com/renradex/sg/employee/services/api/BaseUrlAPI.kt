package com.renradex.sg.employee.services.api

import retrofit2.Call
import retrofit2.http.GET

/**
 * Asked on the fixed lookup host, without Authorization. The answer maps domain keys
 * (see APIUrlModel) to host names, e.g. "hre_base_domain" to "host:port".
 */
interface BaseUrlAPI {
    @GET("/v2/base-url")
    fun getBaseUrl(): Call<Map<String, String>>
}
