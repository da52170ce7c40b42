package com.renradex.sg.employee.modules.login.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * Token response. The ids are kept as strings because they are stored as string preferences.
 */
class OAuthModel : SerializableModel() {

    @Json(name = "access_token")
    var accessToken: String? = null

    @Json(name = "token_type")
    var tokenType: String? = null

    @Json(name = "user_id")
    var userId: String? = null

    @Json(name = "employee_id")
    var employeeId: String? = null

    @Json(name = "company_id")
    var companyId: String? = null

    @Json(name = "user_hash")
    var userHash: String? = null

}
