/*
 * Holds one leave type's yearly figures, mapped by Moshi: its type code and name, a color string
 * and per-month amounts in data.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

//region == Public Models ==
class LeaveAnnualDataModel: SerializableModel() {
    @Json(name = "company_leave_type")
    var companyLeaveType: String? = null

    @Json(name = "company_leave_name")
    var companyLeaveName: String? = null

    var data: List<LeaveMonthlyDataModel>? = null

    var color: String? = null
}
