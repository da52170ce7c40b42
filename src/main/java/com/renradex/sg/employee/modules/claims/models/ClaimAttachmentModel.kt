/*
 * Maps the file_name and claim_detail JSON keys through Moshi; missing keys keep the empty and
 * zero defaults.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class ClaimAttachmentModel : SerializableModel() {
    @Json(name = "file_name")
    var fileName: String = ""

    @Json(name = "claim_detail")
    var claimDetailId: Int = 0
}
