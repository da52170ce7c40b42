/*
 * Declares the user endpoints that Retrofit implements; each method only builds a Call, which
 * sends nothing until the caller executes or enqueues it. Most endpoints identify the user and
 * company through query parameters that default to ProfileManager.instance values, read anew at
 * each call, so callers can omit them once the profile is filled.
 */
package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.base.models.CompanySummaryModel
import com.renradex.sg.employee.modules.base.models.UserCompanyModel
import com.renradex.sg.employee.modules.home.models.ActivityModel
import com.renradex.sg.employee.modules.home.models.UserSettingsModel
import com.renradex.sg.employee.modules.login.models.ApiResultModel
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserAPI {
    @GET("/v2/user/summary")
    fun getCompanyUserSummary(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<CompanySummaryModel>>

    @GET("/v2/user/companies")
    fun getCompanies(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<UserCompanyModel>>

    /**
     * The email goes out as the query parameter name, so it appears in the request URL.
     */
    @GET("/v2/user/reset-password")
    fun resetPassword(@Query("name") email: String): Call<ApiResultModel>

    /**
     * page and pageSize have no defaults and come first, so positional calls must supply both.
     */
    @GET("/v2/user/recent-activity")
    fun getRecentActivities(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<ActivityModel>>

    @GET("/v2/user/setting")
    fun getSettings(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<UserSettingsModel>

    /**
     * Unlike the other user endpoints, this sends no user or company parameters.
     */
    @POST("/v2/user/logout")
    fun logout(): Call<ApiResultModel>
}
