package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * The user's summary in one company; the summary call lists one per company of the user.
 */
class CompanySummaryModel : SerializableModel() {

    @Json(name = "company_id")
    var companyId: Int? = null

    @Json(name = "summary")
    var summary: UserSummaryModel? = null

}
