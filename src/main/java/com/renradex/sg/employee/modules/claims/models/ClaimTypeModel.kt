/*
 * Describes one claim type as read by Moshi. id and name use their property names and default to 0
 * and empty, while the eligibility and limit settings stay null when absent.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class ClaimTypeModel : SerializableModel() {
    var id: Int = 0
    var name: String = ""

    @Json(name = "start_after_joined_date_days")
    var startAfterJoinedDateDays: Int? = null

    @Json(name = "limit_value")
    var limitValue: Double? = null

    @Json(name = "limit_annual_period_start_month")
    var limitAnnualPeriodStartMonth: String? = null

    @Json(name = "limit_type_id_name")
    var limitTypeIdName: String? = null
}
