/*
 * Request body for changing a claim's status, serialized by Moshi with the annotated keys;
 * forceUpdate defaults to true.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class ClaimStatusChangeModel : SerializableModel() {
    @Json(name = "claim_id")
    var claimId: String? = null

    @Json(name = "newStatus")
    var newStatus: String? = null

    @Json(name = "remark")
    var remark: String? = null

    /**
     * The user and company ids are read from ProfileManager when the object is built, not when it
     * is serialized.
     */
    @Json(name = "user_id")
    var userId: String = ProfileManager.getInstance().userId

    @Json(name = "company_id")
    var companyId: String = ProfileManager.getInstance().companyId

    @Json(name = "force_update")
    var forceUpdate: Boolean = true
}
