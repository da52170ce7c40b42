package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializeableModel

class ClaimFilterOptionModel : SerializeableModel() {
    var id: String = ""
    var name: String = ""
}
