package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * One claimed item of a claim application.
 */
class ClaimDetailModel : SerializableModel() {
    var id: Int = 0

    @Json(name = "claim_type_id")
    var claimTypeId: Int? = null

    @Json(name = "claim_type")
    var claimType: String? = null

    /**
     * "yyyy-MM-dd"
     */
    @Json(name = "claim_date")
    var claimDate: String? = null

    var amount: Double? = null
    var currency: String? = null

    /**
     * One of the ClaimTaxType values.
     */
    @Json(name = "tax_type")
    var taxType: String? = null

    @Json(name = "tax_percentage")
    var taxPercentage: Int? = null

    var description: String? = null

    /**
     * URL of the receipt, null when there is none.
     */
    var attachment: String? = null
}
