package com.renradex.sg.employee.modules.claims.viewmodels

import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel

/**
 * Filter of the pending claims list. Null fields are left out of the request; ids are
 * comma-joined and dates are "yyyy-MM-dd".
 */
class ClaimListFilterViewModel : BaseViewModel() {
    var claimTitle: String? = null
    var employeeIds: String? = null
    var departmentIds: String? = null
    var startDate: String? = null
    var endDate: String? = null
}
