package com.renradex.sg.employee.services.api

import com.renradex.sg.employee.modules.login.models.LoginEntryModel
import com.renradex.sg.employee.modules.login.models.OAuthModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Password grant. Sent by a client without the Authorization header.
 */
interface AuthenticationAPI {
    @POST("/v2/oauth/token")
    fun getToken(@Body loginEntry: LoginEntryModel): Call<OAuthModel>
}
