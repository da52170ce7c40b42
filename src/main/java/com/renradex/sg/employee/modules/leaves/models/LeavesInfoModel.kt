/*
 * Holds leave-form settings decoded from JSON, with one FieldInfoModel for each weekday plus the
 * two officers and the working-hours type. Any field missing from the JSON stays null, and @Json
 * names map the snake_case keys.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class LeavesInfoModel: SerializableModel() {
    @Json(name = "approving_officer")
    var approvingOfficer: FieldInfoModel? = null
    var friday: FieldInfoModel? = null
    var monday: FieldInfoModel? = null
    @Json(name = "recommending_officer")
    var recommendingOfficer: FieldInfoModel? = null
    var saturday: FieldInfoModel? = null
    var sunday: FieldInfoModel? = null
    var thursday: FieldInfoModel? = null
    var tuesday: FieldInfoModel? = null
    var wednesday: FieldInfoModel? = null
    @Json(name = "working_hours_type")
    var workingHoursType: FieldInfoModel? = null
}
