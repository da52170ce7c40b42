/*
 * Wraps the project_code object, whose only field is a nullable list of project codes.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserProjectCodeSummaryModel : SerializableModel() {

    @Json(name = "project_code_list")
    var projectCodeList: List<ProjectCodeModel>? = null

}
