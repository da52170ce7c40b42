/*
 * Carries a claim limit check; all fields are nullable, so missing JSON keys stay null.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class ClaimLimitCheckModel : SerializableModel() {

    @Json(name = "claim_id")
    var claimId: Int? = null

    var result: Boolean? = null

    var limit: Double? = null

    var currency: String? = null

    @Json(name = "claim_type")
    var claimType: String? = null

}
