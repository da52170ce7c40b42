/*
 * Declares the payroll endpoints, all read-only GET calls without a body. Annual salary, pay item
 * payouts and payroll info come back as a whole list or one object. Pay items and payslips are
 * paged by page and pageSize. Each method returns a Call that runs only when executed. Unless
 * passed in, user_id and company_id are read from ProfileManager when the method is called.
 */
package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.payroll.models.MonthlyPayModel
import com.renradex.sg.employee.modules.payroll.models.PayItemModel
import com.renradex.sg.employee.modules.payroll.models.PayItemPayoutModel
import com.renradex.sg.employee.modules.payroll.models.PayrollInfoModel
import com.renradex.sg.employee.modules.payroll.models.PayslipModel
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The staff member's payroll in the current company. A null month or year is left out of the
 * query, which lists the payslips of every month.
 */
interface PayrollAPI {
    /**
     * Returns monthly pay figures as one unpaged list.
     */
    @GET("/v2/payroll/salary-annual")
    fun getSalaryAnnualData(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<MonthlyPayModel>>

    /**
     * Returns payout totals per pay item as one unpaged list.
     */
    @GET("/v2/payroll/pay-items-payout")
    fun getPayItemsPayoutData(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<ListResponseModel<PayItemPayoutModel>>

    /**
     * Returns a single payroll info object, not a list.
     */
    @GET("/v2/payroll/info")
    fun getStaffPayrollInfo(
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PayrollInfoModel>

    /**
     * Lists pay items page by page with page and pageSize.
     */
    @GET("/v2/payroll/pay-items")
    fun getPayItems(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<PayItemModel>>

    @GET("/v2/payroll/payslips")
    fun getPayslips(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("month") month: Int?,
        @Query("year") year: Int?,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<PayslipModel>>
}
