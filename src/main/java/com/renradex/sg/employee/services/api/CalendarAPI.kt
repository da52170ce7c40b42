package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.calendar.models.CalendarEventModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CalendarAPI {
    /**
     * Events overlapping the months startMonth..endMonth ("MM-yyyy", both included). types is
     * "all" or a comma list of event kinds, e.g. "leave,holiday".
     */
    @GET("/v2/calendar/events")
    fun getEvents(
        @Query("start_month") startMonth: String,
        @Query("end_month") endMonth: String,
        @Query("types") types: String,
        @Query("user_id") employeeId: String = ProfileManager.instance.userId,
        @Query("company_id") companyId: String = ProfileManager.instance.companyId
    ): Call<PaginatedListResponseModel<CalendarEventModel>>
}
