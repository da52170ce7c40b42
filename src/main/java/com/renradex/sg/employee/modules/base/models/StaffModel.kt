/*
 * Deserializes a staff member with a list of authentication entries and exposes the first entry as
 * the current one. Each accessor checks for a null or empty list first and then falls back to a
 * default.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.models.StaffAuthenticationModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceSettingModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class StaffModel : SerializableModel() {

    @Json(name = "staff_id")
    var staffId: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "avatar")
    var avatar: String? = null

    // Only the first entry is treated as the current authentication
    @Json(name = "staff_authentication")
    var staffAuthentication: MutableList<StaffAuthenticationModel>? = null

    @Json(name = "time_attendance_settings")
    var timeAttendanceSettings: TimeAttendanceSettingModel? = null


    /**
     * Does nothing when the list is null or empty.
     */
    fun updateStatus() {
        if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.get(0)?.updateStatus()
    }

    val currentAuthentication: StaffAuthenticationModel?
        get() = if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.get(0) else null

    /**
     * Replaces an existing first entry; with a null or empty list the new model becomes the only
     * entry.
     */
    fun setCurrentAuthentication(newAuthModel: StaffAuthenticationModel) {
        if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.set(0, newAuthModel)
        else staffAuthentication = mutableListOf(newAuthModel)
    }

    /**
     * With no entries this returns the localized not-registered text. A first entry whose
     * statusName is null still returns null, unlike the order and color getters.
     */
    fun getCurrentAuthenticationStatus(): String? {
        return if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.get(0)?.statusName
        else ContextUtil.getInstance().getString(R.string.not_registered)
    }

    /**
     * Example: an empty list gives 4, and a first entry with a null statusOrder also gives 4.
     */
    fun getCurrentAuthenticationStatusOrder(): Int {
        return if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.get(0)?.statusOrder
            ?: 4
        else 4
    }


    /**
     * A null list, an empty list or a null statusColor all give the orange color resolved through
     * ContextUtil at call time.
     */
    fun getCurrentAuthenticationStatusColor(): Int {
        return if (!staffAuthentication.isNullOrEmpty()) staffAuthentication?.get(0)?.statusColor
            ?: ContextUtil.getInstance().getColor(R.color.colorOrange2)
        else ContextUtil.getInstance().getColor(R.color.colorOrange2)
    }
}
