package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel

class ClaimFilterOptionModel : SerializableModel() {
    var id: String = ""
    var name: String = ""
}
