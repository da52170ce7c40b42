package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class MobileSettingModel : SerializableModel() {

    @Json(name = "key")
    var key: String? = null

    @Json(name = "value")
    var value: String? = null

}
