/*
 * Holds one staff authentication record read from JSON, plus three display fields (statusName,
 * statusOrder, statusColor) that are worked out from status. The display fields start with the
 * "not registered" label, order 4 and the grey color. They change only when updateStatus is
 * called, so callers must call it after status is set or deserialized. getPossibleStatus reads the
 * same status and returns the statuses a user may move to next.
 */
package com.renradex.sg.employee.modules.attendance.models

import androidx.annotation.Keep
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

@Keep
class StaffAuthenticationModel: SerializableModel() {
    @Json(name = "created_at")
    var createdAt: String? = null
    @Json(name = "created_by")
    var createdBy: String? = null
    @Json(name = "data")
    var data: FaceRecognitionData? = null
    @Json(name = "id")
    var id: String? = null
    @Json(name = "remark")
    var remark: String? = null
    @Json(name = "status")
    var status: String? = null
    @Json(name = "type_method")
    var typeMethod: String? = null
    @Json(name = "updated_at")
    var updatedAt: String? = null
    @Json(name = "updated_by")
    var updatedBy: String? = null

    /**
     * These initializers call ContextUtil.getInstance() while the object is being built, so that
     * instance must be ready before any StaffAuthenticationModel is created.
     */
    var statusName = ContextUtil.getInstance().getString(R.string.not_registered)
    /**
     * A sort rank, not a status code: pending 0, approved 1, cancelled 2, rejected 3, not
     * registered 4, deleted 5, so an ascending sort lists pending records first.
     */
    var statusOrder = 4
    var statusColor: Int = ContextUtil.getInstance().getColor(R.color.colorGrey4)

    /**
     * update status name and order and also color
     */
    fun updateStatus() {
        // Each branch sets all three display fields together, so a later call fully replaces the
        // result of an earlier one.
        when (status) {
            AttendanceAuthenticationStatus.DELETED.value -> {
                statusName = ContextUtil.getInstance().getString(R.string.deleted)
                statusOrder = 5
                statusColor = ContextUtil.getInstance().getColor(R.color.colorGrey4)
            }
            AttendanceAuthenticationStatus.REJECTED.value -> {
                statusName = ContextUtil.getInstance().getString(R.string.rejected)
                statusOrder = 3
                statusColor = ContextUtil.getInstance().getColor(R.color.colorRed)
            }
            AttendanceAuthenticationStatus.CANCELLED.value -> {
                statusName = ContextUtil.getInstance().getString(R.string.cancelled)
                statusOrder = 2
                statusColor = ContextUtil.getInstance().getColor(R.color.colorGrey4)
            }
            AttendanceAuthenticationStatus.PENDING_APPROVAL.value -> {
                statusName = ContextUtil.getInstance().getString(R.string.pending_approval)
                statusOrder = 0
                statusColor = ContextUtil.getInstance().getColor(R.color.colorAccent1)
            }
            AttendanceAuthenticationStatus.APPROVED.value -> {
                statusName = ContextUtil.getInstance().getString(R.string.approved)
                statusOrder = 1
                statusColor = ContextUtil.getInstance().getColor(R.color.colorGreen2)
            }
            else -> {
                statusName = ContextUtil.getInstance().getString(R.string.not_registered)
                statusOrder = 4
                statusColor = ContextUtil.getInstance().getColor(R.color.colorOrange2)
            }
        }
    }

    /**
     * return pair of string values that is possible status
     * values for user to change to
     * @return Pair<List<String>, List<String>> first list is display name, second list is status value
     */
    fun getPossibleStatus(): Pair<List<String>, List<String>> {
        // The two lists are parallel, so index i in statusStringList is the label for the value at
        // index i in statusList.
        val statusStringList = mutableListOf<String>()
        val statusList = mutableListOf<String>()

        when (status) {
            // From pending approval the user may pick approved, rejected or cancelled, in that
            // order in both lists.
            AttendanceAuthenticationStatus.PENDING_APPROVAL.value -> {
                statusStringList.addAll(listOf(
                    ContextUtil.getInstance().getString(R.string.approved),
                    ContextUtil.getInstance().getString(R.string.rejected),
                    ContextUtil.getInstance().getString(R.string.cancelled)))

                statusList.addAll(listOf(
                    AttendanceAuthenticationStatus.APPROVED.value,
                    AttendanceAuthenticationStatus.REJECTED.value,
                    AttendanceAuthenticationStatus.CANCELLED.value))
            }
            // From approved, cancelled is the only allowed target.
            AttendanceAuthenticationStatus.APPROVED.value -> {
                statusStringList.add(ContextUtil.getInstance().getString(R.string.cancelled))
                statusList.add(AttendanceAuthenticationStatus.CANCELLED.value)
            }
        }

        // For any other status, including null, both lists come back empty.
        return Pair(statusStringList, statusList)
    }
}
