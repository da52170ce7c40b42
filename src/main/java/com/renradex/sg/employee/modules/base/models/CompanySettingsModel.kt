/*
 * Maps a company's feature and module switches from snake_case JSON keys onto nullable Boolean
 * properties. Any flag stays null when its key is absent or null.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class CompanySettingsModel : SerializableModel() {

    @Json(name = "nodeflux_is_applied")
    var nodefluxIsApplied: Boolean? = null

    @Json(name = "allow_staff_mobile_time_in")
    var allowStaffMobileTimeIn: Boolean? = null

    @Json(name = "access_feature_face_recognition")
    var accessFeatureFaceRecognition: Boolean? = null

    @Json(name = "access_feature_face_liveness")
    var accessFeatureFaceLiveness: Boolean? = null

    /**
     * Null and false are different values here. Comparing with == true treats a missing key as
     * off.
     */
    @Json(name = "claim_mandatory_category_flag")
    var claimMandatoryCategoryFlag: Boolean? = null

    @Json(name = "access_module_leave")
    var accessModuleLeave: Boolean? = null

    @Json(name = "access_module_time_attendance")
    var accessModuleTimeAttendance: Boolean? = null

    @Json(name = "access_module_claim")
    var accessModuleClaim: Boolean? = null

}
