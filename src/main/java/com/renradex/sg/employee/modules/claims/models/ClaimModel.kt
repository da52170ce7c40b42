package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimStatus
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * One claim application with its details (one per claimed item).
 */
class ClaimModel : SerializableModel() {
    var id: Int = 0
    var title: String? = null

    /**
     * One of the ClaimStatus values.
     */
    var status: Int = ClaimStatus.DRAFT.value

    @Json(name = "status_name")
    var statusName: String? = null

    @Json(name = "staff_name")
    var staffName: String? = null

    @Json(name = "created_by")
    var createdBy: String? = null

    @Json(name = "created_at")
    var createdAt: String? = null

    @Json(name = "updated_by")
    var updatedBy: String? = null

    @Json(name = "updated_at")
    var updatedAt: String? = null

    @Json(name = "approved_by")
    var approvedBy: String? = null

    @Json(name = "approved_at")
    var approvedAt: String? = null

    @Json(name = "approve_remark")
    var approveRemark: String? = null

    @Json(name = "reject_remark")
    var rejectRemark: String? = null

    @Json(name = "total_amount")
    var totalAmount: Double? = null

    @Json(name = "total_amount_currency")
    var totalAmountCurrency: String? = null

    @Json(name = "application_details")
    var applicationDetails: List<ClaimDetailModel>? = null

    /**
     * Raw ClaimStatusChange values the current user may send, e.g. "approve", "reject".
     */
    @Json(name = "possible_status")
    var possibleStatusList: List<String>? = null

    var isSelected = false
    var action: String = ""

    fun getPossibleStatus(): List<String>? {
        return possibleStatusList
    }

    /**
     * Labels follow getPossibleStatus order; each raw value is looked up as a string name.
     */
    fun getPossibleStatusLabels(): List<String> {
        val translation = Translation()
        return possibleStatusList?.map { translation.getLabelTranslation(it) } ?: listOf()
    }

    /**
     * Pending and approved claims may be cancelled by their owner.
     */
    fun canCancel(): Boolean {
        return status == ClaimStatus.PENDING_RECOMMENDATION.value || status == ClaimStatus.PENDING_APPROVAL.value
            || status == ClaimStatus.APPROVED.value
    }

    /**
     * Takes the workflow fields of the same claim as returned after a status change.
     */
    fun updateStatus(claim: ClaimModel) {
        status = claim.status
        statusName = claim.statusName
        updatedBy = claim.updatedBy
        updatedAt = claim.updatedAt
        approvedBy = claim.approvedBy
        approvedAt = claim.approvedAt
        approveRemark = claim.approveRemark
        rejectRemark = claim.rejectRemark
        possibleStatusList = claim.possibleStatusList
    }
}
