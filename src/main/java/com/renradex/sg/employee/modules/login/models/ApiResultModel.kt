package com.renradex.sg.employee.modules.login.models

import com.renradex.sg.employee.services.models.SerializableModel

/**
 * Plain result of an action, e.g. status "ok" with a message to show.
 */
class ApiResultModel : SerializableModel() {
    var status: String? = null
    var message: String? = null
}
