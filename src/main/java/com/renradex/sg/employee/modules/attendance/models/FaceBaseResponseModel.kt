/*
 * Open base model holding the error_message field inherited by face response models such as
 * FaceCompareResponseModel.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

open class FaceBaseResponseModel : SerializableModel() {
    @Json(name = "error_message")
    var errorMsg: String? = null
}
