package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.services.models.SerializeableModel

/**
 * The employees and departments the pending claims list can be filtered by.
 */
class ClaimFilterOptionsModel : SerializeableModel() {
    var employees: List<ClaimFilterOptionModel>? = null
    var departments: List<ClaimFilterOptionModel>? = null
}
