/*
 * Builds two lazily created Retrofit clients, one for each base URL, that share the same logging,
 * header and timeout setup, and exposes the API interfaces generated from them. Each delegate
 * makes its own OkHttp builder, so the first access of nodefluxAPI or nodefluxLivenessAPI builds
 * only that interface's client.
 */
package com.renradex.sg.employee.services.base

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.api.NodefluxAPI
import com.renradex.sg.employee.services.api.NodefluxLivenessAPI
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object NodefluxService {

    private val NODEFLUX_URL = "https://api.cloud.nodeflux.io"
    private val NODEFLUX_LIVENESS_URL = "https://api.identifai.id"

    private val retrofit: Retrofit by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        addInterceptorForHeader(httpClient)
        setTimeoutValues(httpClient)

        createRetrofit(httpClient, NODEFLUX_URL)
    }

    val nodefluxAPI: NodefluxAPI by lazy {
        retrofit.create(NodefluxAPI::class.java)
    }

    /**
     * Builds a separate client instead of reusing retrofit because a Retrofit instance holds a
     * single base URL; the same three helpers are applied in the same order.
     */
    val nodefluxLivenessAPI: NodefluxLivenessAPI by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        addInterceptorForHeader(httpClient)
        setTimeoutValues(httpClient)
        createRetrofit(httpClient, NODEFLUX_LIVENESS_URL).create(NodefluxLivenessAPI::class.java)
    }

    private fun createRetrofit(httpClient: OkHttpClient.Builder, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .client(httpClient.build())
            .build()
    }

    /**
     * At BASIC level only the request and response lines are logged, so the headers added by
     * addInterceptorForHeader do not appear in the log.
     */
    private fun addInterceptorForLogger(httpClient: OkHttpClient.Builder) {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        httpClient.addInterceptor(interceptor)
    }

    /**
     * Both values are fetched from the profile inside the interceptors, so they are read again for
     * each request rather than fixed when the client is built; addHeader appends and does not
     * replace an existing header of the same name.
     */
    private fun addInterceptorForHeader(httpClient: OkHttpClient.Builder) {
        httpClient.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("Authorization", ProfileManager.instance.getNodefluxAuthorizationKey().toString())
                    .build())
        }

        httpClient.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("x-nodeflux-timestamp", ProfileManager.instance.getNodefluxTimestamp().toString())
                    .build())
        }

    }

    private fun setTimeoutValues(httpClient: OkHttpClient.Builder) {
        httpClient.connectTimeout(120, TimeUnit.SECONDS) // 2 minutes
        httpClient.readTimeout(120, TimeUnit.SECONDS)
        httpClient.writeTimeout(120, TimeUnit.SECONDS)
    }

    fun prepareParams(): Map<String, RequestBody> {
        val params: MutableMap<String, RequestBody> = mutableMapOf()

        return params
    }

}
