package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.claims.models.ClaimFilterOptionsModel
import com.renradex.sg.employee.modules.claims.models.ClaimLimitCheckModel
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.claims.models.ClaimSettingsResponseModel
import com.renradex.sg.employee.modules.claims.models.ClaimStatusChangeModel
import com.renradex.sg.employee.modules.claims.models.ClaimTypeModel
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.renradex.sg.employee.services.models.StatusChangeResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Claims of the current user and of the staff the user approves or recommends for; user_id and
 * company_id default to the current profile on each call. Null filter values are left out.
 */
interface ClaimAPI {
    @GET("/v2/claim/staff-claims")
    fun getStaffClaims(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("status") status: String,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<ClaimModel>>

    /**
     * Claims waiting for the user's action.
     */
    @GET("/v2/claim/list")
    fun getClaims(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("status") status: String,
        @Query("claim_title") claimTitle: String?,
        @Query("employee_ids") employeeIds: String?,
        @Query("department_ids") departmentIds: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<ClaimModel>>

    @POST("/v2/claim/status")
    fun changeStatus(
        @Body statusChange: ClaimStatusChangeModel,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<StatusChangeResponseModel<ClaimModel>>

    @GET("/v2/claim/settings")
    fun getClaimSettings(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<ClaimTypeModel>>

    /**
     * The same answer as getClaimSettings, read for its officer lists.
     */
    @GET("/v2/claim/settings")
    fun getClaimSettingsOfficers(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ClaimSettingsResponseModel>

    /**
     * One result per claim type of the claim: false when the claim takes the type past its limit.
     */
    @GET("/v2/claim/limit-check")
    fun checkClaimLimit(
        @Query("claim_id") claimId: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<ClaimLimitCheckModel>>

    @GET("/v2/claim/filter-options")
    fun getClaimFilterOptions(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ClaimFilterOptionsModel>

    /**
     * Creates (no claim_id) or updates a draft claim with one detail: title, claim_detail_id,
     * claim_type_id, claim_date, amount, currency, tax_type, tax_percentage, description,
     * attachments (JSON of ClaimAttachmentModel) and the optional receipt file.
     */
    @Multipart
    @POST("/v2/claim/save")
    fun saveClaim(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part attachment: MultipartBody.Part?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ClaimModel>
}
