package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.home.models.UserBasicInfoModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Calls about the signed-in staff member; the ProfileManager defaults are read on each call.
 */
interface StaffAPI {
    @GET("/v2/staff/basic-info")
    fun getBasicInfo(
        @Query("staff_id") staffId: String = ProfileManager.instance.employeeId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<UserBasicInfoModel>

    /**
     * params carries staff_id and company_id; filePhoto is the "file_photo" part.
     */
    @Multipart
    @POST("/v2/staff/photo")
    fun uploadPhoto(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part filePhoto: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * Staff with their current face registration and time attendance settings; with staffId only
     * that staff, else the staff a time attendance manager looks after.
     */
    @GET("/v2/staff/list")
    fun getList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("staff_id") staffId: String?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<StaffModel>>
}
