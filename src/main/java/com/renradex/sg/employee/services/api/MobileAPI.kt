package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.modules.base.models.MobileSettingModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import retrofit2.Call
import retrofit2.http.GET

interface MobileAPI {
    /**
     * Key/value settings of the mobile app (update check, Nodeflux credentials).
     */
    @GET("/v2/mobile/settings")
    fun getSettings(): Call<PaginatedListResponseModel<MobileSettingModel>>
}
