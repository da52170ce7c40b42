package com.renradex.sg.employee.services.models

/**
 * One item that a bulk status change could not update: its id and the reason.
 */
class ErrorItemModel : BaseModel() {
    var id: String? = null
    var error: String? = null
}
