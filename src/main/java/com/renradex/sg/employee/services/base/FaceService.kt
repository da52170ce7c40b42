/*
 * Builds one lazily created Retrofit client for a face-recognition HTTP API and exposes the
 * FaceAPI interface generated from it, along with the key and secret form parts that requests
 * carry. The first access of faceAPI triggers the retrofit delegate. That delegate sets up an
 * OkHttp builder with logging and timeouts and hands it to createRetrofit, so nothing is built
 * before that first access.
 */
package com.renradex.sg.employee.services.base

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.api.FaceAPI
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object FaceService {

    private val FACE_PLUS_PLUS_URL = "https://api-us.faceplusplus.com"

    /**
     * Both helpers must change the builder before createRetrofit calls build() on it, because
     * changes made to the builder after that do not reach the client that was built.
     */
    private val retrofit: Retrofit by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        setTimeoutValues(httpClient)

        createRetrofit(httpClient, FACE_PLUS_PLUS_URL)
    }

    val faceAPI: FaceAPI by lazy {
        retrofit.create(FaceAPI::class.java)
    }

    private fun createRetrofit(httpClient: OkHttpClient.Builder, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .client(httpClient.build())
            .build()
    }

    private fun addInterceptorForLogger(httpClient: OkHttpClient.Builder) {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        httpClient.addInterceptor(interceptor)
    }

    private fun setTimeoutValues(httpClient: OkHttpClient.Builder) {
        httpClient.connectTimeout(120, TimeUnit.SECONDS) // 2 minutes
        httpClient.readTimeout(120, TimeUnit.SECONDS)
        httpClient.writeTimeout(120, TimeUnit.SECONDS)
    }

    /**
     * Reads the key and secret from the stored profile settings on each call, so a changed setting
     * applies to the next request; the map is mutable so a caller can add its own parts.
     */
    fun prepareParams(): MutableMap<String, RequestBody> {
        val params: MutableMap<String, RequestBody> = mutableMapOf()

        val apiKey: RequestBody = RequestBody.create(
                MultipartBody.FORM, ProfileManager.instance.getFaceAuthenticationSettings()?.apiKey ?: "")
        params["api_key"] = apiKey

        val apiSecret: RequestBody = RequestBody.create(
                MultipartBody.FORM, ProfileManager.instance.getFaceAuthenticationSettings()?.apiSecret?: "")
        params["api_secret"] = apiSecret

        return params
    }

}
