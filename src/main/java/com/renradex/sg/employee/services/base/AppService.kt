/*
 * Builds and holds the Retrofit clients the app uses to reach its backend. getBaseUrl looks up the
 * server host through a separate client that points at a fixed host, then stores the result in
 * baseUrl. The lazy clients read baseUrl only when first touched, so baseUrl must be set before
 * any API property is accessed. The shared retrofit instance adds logging, an Authorization header
 * and 120-second timeouts, and most API properties come from it. authenticationAPI gets its own
 * client without the header interceptor.
 */
package com.renradex.sg.employee.services.base

import com.renradex.sg.employee.config.AppConfig
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.api.AttendanceAPI
import com.renradex.sg.employee.services.api.AuthenticationAPI
import com.renradex.sg.employee.services.api.BaseUrlAPI
import com.renradex.sg.employee.services.api.CalendarAPI
import com.renradex.sg.employee.services.api.ClaimAPI
import com.renradex.sg.employee.services.api.CompanyAPI
import com.renradex.sg.employee.services.api.DepartmentAPI
import com.renradex.sg.employee.services.api.LeaveAPI
import com.renradex.sg.employee.services.api.LookupAPI
import com.renradex.sg.employee.services.api.MobileAPI
import com.renradex.sg.employee.services.api.PayrollAPI
import com.renradex.sg.employee.services.api.StaffAPI
import com.renradex.sg.employee.services.api.SystemAPI
import com.renradex.sg.employee.services.api.UserAPI
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.orhanobut.logger.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit

object AppService {
    /**
     * Stays empty until getBaseUrl stores a fetched host, so empty means the host is not yet
     * known.
     */
    var baseUrl: String = ""

    /**
     * Built once, on first access, with whatever baseUrl holds at that moment. Later changes to
     * baseUrl do not reach this instance.
     */
    internal val retrofit: Retrofit by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        addInterceptorForHeader(httpClient)
        setTimeoutValues(httpClient)
        createRetrofit(httpClient, baseUrl)
    }

    /**
     * Uses a fixed host so it can run before baseUrl is known. It sends no Authorization header.
     */
    private val baseUrlAPI: BaseUrlAPI by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        setTimeoutValues(httpClient)
        createRetrofit(httpClient, "https://service.example").create(BaseUrlAPI::class.java)
    }

    /**
     * Has no header interceptor, so its requests carry no Authorization header.
     */
    val authenticationAPI: AuthenticationAPI by lazy {
        val httpClient = OkHttpClient.Builder()
        addInterceptorForLogger(httpClient)
        setTimeoutValues(httpClient)
        createRetrofit(httpClient, baseUrl).create(AuthenticationAPI::class.java)
    }

    /**
     * These all share retrofit, so they get the header and the base URL that was fixed when the
     * first of them was accessed.
     */
    val payrollAPI: PayrollAPI by lazy { retrofit.create(PayrollAPI::class.java) }
    val leaveAPI: LeaveAPI by lazy { retrofit.create(LeaveAPI::class.java) }
    val claimAPI: ClaimAPI by lazy { retrofit.create(ClaimAPI::class.java) }
    val lookupAPI: LookupAPI by lazy { retrofit.create(LookupAPI::class.java) }
    val userAPI: UserAPI by lazy { retrofit.create(UserAPI::class.java) }
    val companyAPI: CompanyAPI by lazy { retrofit.create(CompanyAPI::class.java) }
    val staffAPI: StaffAPI by lazy { retrofit.create(StaffAPI::class.java) }
    val mobileAPI: MobileAPI by lazy { retrofit.create(MobileAPI::class.java) }
    val calendarAPI: CalendarAPI by lazy { retrofit.create(CalendarAPI::class.java) }
    val departmentAPI: DepartmentAPI by lazy { retrofit.create(DepartmentAPI::class.java) }
    val systemAPI: SystemAPI by lazy { retrofit.create(SystemAPI::class.java) }
    val attendanceAPI: AttendanceAPI by lazy { retrofit.create(AttendanceAPI::class.java) }

    /**
     * Moshi with KotlinJsonAdapterFactory maps JSON onto Kotlin classes by reflection. The
     * OkHttpClient is built from the caller's builder here, so interceptors must be added before
     * this call.
     */
    internal fun createRetrofit(httpClient: OkHttpClient.Builder, baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(httpClient.build())
                .build()
    }

    internal fun addInterceptorForLogger(httpClient: OkHttpClient.Builder) {
        val logging = HttpLoggingInterceptor()
        // BASIC logs the request line and the response code and size, but no headers or bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        httpClient.addInterceptor(logging)
    }

    internal fun addInterceptorForHeader(httpClient: OkHttpClient.Builder) {
        // Logs only whether a token exists, never the token itself.
        Logger.d("AccessToken present=${!ProfileManager.getInstance().accessToken.isNullOrEmpty()}")
        // Token type and token are read from ProfileManager on every request, so a token changed
        // after setup is still sent. For example, tokenType "Bearer" and accessToken "abc" give
        // "Bearer abc".
        httpClient.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .addHeader("Authorization", ProfileManager.getInstance().tokenType + " " + ProfileManager.getInstance().accessToken).build())
        }
    }

    internal fun setTimeoutValues(httpClient: OkHttpClient.Builder) {
        httpClient.connectTimeout(120, TimeUnit.SECONDS)
        httpClient.readTimeout(120, TimeUnit.SECONDS)
        httpClient.writeTimeout(120, TimeUnit.SECONDS)
    }

    // Uses the cached host if known, otherwise fetches it once and caches it
    fun getBaseUrl(callback: (String) -> Unit) {
        // A non-empty value means the host is cached, so the callback runs at once with no
        // request.
        if (baseUrl != "") {
            callback.invoke(baseUrl)
        } else {
            // The request runs asynchronously, so the callback fires later.
            baseUrlAPI.getBaseUrl().enqueue(object : ApiResponseHandler<Map<String, String>>("No data provided") {
                override fun onResponseOK(responseModel: Map<String, String>) {
                    // If the key is missing, the callback is never called and baseUrl stays empty,
                    // so the next call fetches again.
                    if (responseModel[AppConfig.BASE_URL] != null) {
                        baseUrl = "https://${responseModel[AppConfig.BASE_URL]}"
                        callback.invoke(baseUrl)
                    }
                }
            })
        }
    }
}
