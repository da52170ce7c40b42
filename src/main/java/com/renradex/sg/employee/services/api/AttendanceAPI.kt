package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.attendance.models.FaceAuthenticationSettingsModel
import com.renradex.sg.employee.modules.attendance.models.StaffAuthenticationModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceDataModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceEntryModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceEntryResponseModel
import com.renradex.sg.employee.modules.attendance.models.WorkingHoursSettingsModel
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AttendanceAPI {
    /**
     * The staff's time attendance records, newest first.
     */
    @GET("/v2/time-attendance/data")
    fun getTimeAttendanceData(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<TimeAttendanceDataModel>>

    @POST("/v2/time-attendance/entry")
    fun addTimeAttendanceEntry(@Body entry: TimeAttendanceEntryModel): Call<TimeAttendanceEntryResponseModel>

    @GET("/v2/time-attendance/working-hours")
    fun getStaffWorkingHours(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<WorkingHoursSettingsModel>

    /**
     * The company's face authentication settings (Face++ key and secret, confidence level).
     */
    @GET("/v2/time-attendance/face-settings")
    fun getFaceAuthenticationSettings(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<FaceAuthenticationSettingsModel>

    /**
     * A staff with its face registrations (current first, with the photo content); a null staffId
     * means the user's own.
     */
    @GET("/v2/time-attendance/authentication")
    fun getStaffAuthentication(
        @Query("staff_id") staffId: String?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<StaffModel>

    /**
     * Registers a face photo; the new registration waits for approval.
     */
    @Multipart
    @POST("/v2/time-attendance/authentication")
    fun registerPhoto(
        @Part("staff_id") staffId: RequestBody,
        @Part photo: MultipartBody.Part,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<StaffAuthenticationModel>

    @FormUrlEncoded
    @POST("/v2/time-attendance/authentication/status")
    fun updateAuthenticationStatus(
        @Field("id") id: String?,
        @Field("status") status: String,
        @Field("remarks") remarks: String,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<StaffAuthenticationModel>
}
