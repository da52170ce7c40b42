/*
 * Model holding three optional base domains, each read by Moshi from the matching snake_case JSON
 * key; a missing key leaves null.
 */
package com.renradex.sg.employee.modules.api_url.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class APIUrlModel : SerializableModel() {
    @Json(name = "yuvo_base_domain")
    var yuvo_base_domain: String? = null

    @Json(name = "hre_base_domain")
    var hre_base_domain: String? = null

    @Json(name = "bhr_base_domain")
    var bhr_base_domain: String? = null
}
