package com.renradex.sg.employee.services.models

/**
 * Body of an error response, e.g. {"message": "Your request was made with invalid credentials."}.
 */
class ApiErrorModel : BaseModel() {
    var message: String? = null
}
