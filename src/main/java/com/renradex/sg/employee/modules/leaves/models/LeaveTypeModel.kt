/*
 * Holds one leave type decoded from JSON, with @Json names mapping snake_case keys onto fields,
 * and derives values for a usage bar: a label built from the entitlement, two hex colour strings
 * and the used fraction. Both colour getters need color to be non-null.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.format
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class LeaveTypeModel: SerializableModel() {
    var color: String? = null
    @Json(name = "company_leave_type")
    var companyLeaveType: Int? = null
    @Json(name = "leave_entitlement")
    var leaveEntitlement: Double = 0.0
    @Json(name = "leave_taken")
    var leavesTaken: Double = 0.0
    @Json(name = "minimum_days_notice")
    var minimumDaysNotice: Double = 0.0
    @Json(name = "minimum_leave_taken")
    var minimumLeaveTaken: Double = 0.0
    var nid: Int? = null
    @Json(name = "remaining_rollover_days")
    var remainingRolloverDays: Double = 0.0
    @Json(name = "rollover_days")
    var rolloverDays: Double = 0.0
    var title: String = ""

    fun getLeftLabel(): String {
        return String.format(ContextUtil.instance.getString(R.string.left), leaveEntitlement.format(0, 2))
    }

    // Same colour with 50% alpha prefix
    fun getMaxColor(): String {
        // For example "#FF0000" becomes "#80FF0000"; color!! throws if color is null.
        return "#80".plus(color!!.replace("#", ""))
    }

    fun getUsedColor(): String {
        // Removing and then re-adding "#" makes "FF0000" and "#FF0000" both give "#FF0000".
        return "#".plus(color!!.replace("#", ""))
    }

    fun getUsedBarWidthPercentage(): Double {
        // Taken 3 with entitlement 9 gives 3/12 = 0.25; if both are zero the Double division gives
        // NaN.
        return leavesTaken/(leaveEntitlement + leavesTaken)
    }



}
