package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializableModel

/**
 * The employees and departments the pending claims list can be filtered by.
 */
class ClaimFilterOptionsModel : SerializableModel() {
    var employees: List<ClaimFilterOptionModel>? = null
    var departments: List<ClaimFilterOptionModel>? = null
}
