package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializeableModel
import com.squareup.moshi.Json

class MobileSettingModel : SerializeableModel() {

    @Json(name = "key")
    var key: String? = null

    @Json(name = "value")
    var value: String? = null

}
