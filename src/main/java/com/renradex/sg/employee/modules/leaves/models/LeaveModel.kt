/*
 * Holds one leave request mapped from JSON by Moshi, along with helpers that build display strings
 * and work out workflow choices. The date, day and header helpers are computed each time they are
 * read from the raw fields, so they always follow the current values. The status helpers treat
 * possibleStatus as the list of choices and status as the current code.
 * updateStatusFromStatusHistory copies the first history entry into the status fields.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.format
import com.renradex.sg.employee.helpers.utils.getStringRange
import com.renradex.sg.employee.helpers.utils.toDate
import com.renradex.sg.employee.helpers.utils.toStr
import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

//region == Public Models ==
class LeaveModel: SerializableModel() {
    @Json(name = "nid")
    var id: Int = -1

    @Json(name = "leave_type")
    var leaveType: String? = null

    @Json(name = "start_date")
    var startDate: String? = null

    @Json(name = "end_date")
    var endDate: String? = null

    @Json(name = "half_day")
    var halfDay: String? = null

    @Json(name = "leave_days")
    var days: Double? = null

    @Json(name = "status")
    var status: String? = null

    @Json(name = "status_name")
    var statusName: String? = null

    @Json(name = "updated_by")
    var updatedBy: String? = null

    @Json(name = "updated_at")
    var updatedAt: String? = null

    @Json(name = "created_at")
    var createdAt: String? = null

    @Json(name = "leave_document")
    var leaveDocument: String? = null

    @Json(name = "workflow_history")
    var statusHistory: List<LeaveStatusModel>? = null

    @Json(name = "posible_workflow")
    var possibleStatus: List<LeaveStatusLabelModel>? = null

    @Json(name = "staffName")
    var staffName: String? = null

    var action: String = ""

    // Selected status
    var isSelected = false
    /**
     * Used to translate the date range and status labels built below.
     */
    val translation = Translation()
    var gotNewStatus = false

    // Helper
    val leaveDateStr: String get() {
        // Both dates must parse with the pattern "yyyy-MM-dd HH:mm:ss". If either one is null, the
        // result is an empty string.
        if (startDate != null && endDate != null) {
            return translation.getStrDateTranslation(startDate!!.toDate("yyyy-MM-dd HH:mm:ss").getStringRange(endDate!!.toDate("yyyy-MM-dd HH:mm:ss")))
        }
        return ""
    }

    val headerTitle: String get() {
        return leaveType ?: ""
    }

    val headerSubtitle: String get() {
        // days must be set. A null days throws here, unlike leaveDaysStr.
        return "$leaveDateStr - ${days!!.toStr(1)} ${ContextUtil.instance.getString(R.string.day_s)}"
    }

    val leaveDaysStr: String get() {
        if (days != null) {
            // A null or "N/A" halfDay gives only the formatted day count. Otherwise the half-day
            // label and the halfDay text are added in parentheses. For example, 0.5 days with "AM"
            // gives the formatted 0.5, then the label and AM.
            if (halfDay == null || halfDay == "N/A") {
                return days!!.format()
            }

            return "${days!!.format()} (${ContextUtil.instance.getString(R.string.half_day)}, $halfDay)"
        }
        return ""
    }

    fun hasValidLeaveDocument(): Boolean {
        // An empty string counts as having no document, the same as null.
        return (leaveDocument != null && leaveDocument != "")
    }

    fun canCancelLeave(): Boolean {
        // The raw code strings are compared. A rejected, cancelled or pending-cancellation leave
        // cannot be cancelled.
        return status == LeaveStatus.CREATION.value || status == LeaveStatus.PENDING_FOR_APPROVAL.value
            || status == LeaveStatus.APPROVED.value || status == LeaveStatus.RECOMMENDED.value
    }

    /**
     * Values and labels keep the order of possibleStatus. Indexes from currentStatusIndex
     * therefore point into both lists.
     */
    val possibleStatusValues: List<String> get() {
        val result = mutableListOf<String>()
        possibleStatus?.forEach {
            // This throws if any entry in possibleStatus has a null status.
            result.add(it.status!!)
        }

        return result
    }

    val possibleStatusLabels: List<String> get() {
        val result = mutableListOf<String>()
        possibleStatus?.forEach {
            result.add(translation.getTranslationStatus(it.statusName!!))
        }

        return result
    }

    /**
     * Returns the first position in possibleStatus whose code equals status. It returns -1 when
     * there is no match or the list is null.
     */
    val currentStatusIndex: Int get() {
        possibleStatus?.forEachIndexed { index, item ->
            if (status == item.status) {
                return index
            }
        }

        return -1
    }

    fun updateStatusFromStatusHistory() {
        // Check in the list of workflows, we will not take on account
        // the items of the posible workflow list
        if (!statusHistory.isNullOrEmpty()) {
            // Entry 0 is taken as the state to copy. Its fields overwrite the current ones even
            // when they are null. A null or empty history leaves everything unchanged.
            status = statusHistory!![0].status
            statusName = statusHistory!![0].statusName
            updatedBy = statusHistory!![0].updatedBy
            updatedAt = statusHistory!![0].updatedAt
        }
    }
}
