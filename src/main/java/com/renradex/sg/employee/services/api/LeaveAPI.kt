/*
 * Declares the leave endpoints as Retrofit calls: history and pending lists, leave types, yearly
 * totals, a staff summary, the day count of a planned leave, applying with an optional document,
 * and approving or rejecting. Each method only builds a Call. Nothing is sent until the caller
 * executes or enqueues it, and the body is parsed into the model in its return type. Paged reads
 * name their size parameter pageSize, while the claim calls name it perPage, so the two can't
 * share paging code by name. A caller that passes its own user_id or company_id replaces the
 * profile default for that call only.
 */
package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.leaves.models.LeaveAnnualDataModel
import com.renradex.sg.employee.modules.leaves.models.LeaveDayModel
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.models.LeaveStatusChangeModel
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.renradex.sg.employee.modules.leaves.models.LeavesInfoModel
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
 * Leaves of the current user and of the staff the user approves or recommends for; user_id and
 * company_id default to the current profile on each call.
 */
interface LeaveAPI {
    /**
     * Pages through the leave history of the given user_id. Page and pageSize are sent as given,
     * so the server's page numbering decides which page is first.
     */
    @GET("/v2/leave/history")
    fun getLeaveHistory(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<LeaveModel>>

    /**
     * Leaves waiting for the user's action whose status is in the comma-joined [status].
     */
    @GET("/v2/leave/list")
    fun getLeaveList(
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<LeaveModel>>

    /**
     * Has the same path shape as ClaimAPI.changeStatus, but takes a leave body and returns
     * LeaveModel items. Leave and claim decisions therefore go through separate calls.
     */
    @POST("/v2/leave/status")
    fun changeStatus(
        @Body statusChange: LeaveStatusChangeModel,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<StatusChangeResponseModel<LeaveModel>>

    /**
     * Lists leave types, paged like the history call.
     */
    @GET("/v2/leave/types")
    fun getLeaveTypes(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<LeaveTypeModel>>

    /**
     * Returns yearly totals of leave taken. The call is not paged, so the whole list comes back in
     * one ListResponseModel.
     */
    @GET("/v2/leave/taken-annually")
    fun getLeaveTakenAnnually(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<LeaveAnnualDataModel>>

    /**
     * Returns the staff summary as one object rather than a list.
     */
    @GET("/v2/leave/staff-info")
    fun getStaffInfo(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<LeavesInfoModel>

    /**
     * Working days a leave over these dates ("yyyy-MM-dd") takes; [halfDay] is an IsHalfDay value.
     */
    @GET("/v2/leave/days")
    fun getLeaveDays(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("half_day") halfDay: String,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<LeaveDayModel>

    /**
     * Applies for a leave: leave_type, start_date, end_date, half_day, note, and the optional
     * document file.
     */
    @Multipart
    @POST("/v2/leave/apply")
    fun applyLeave(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part document: MultipartBody.Part?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<LeaveModel>
}
