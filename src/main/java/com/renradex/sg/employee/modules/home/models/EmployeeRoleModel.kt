/*
 * Pairs a role's name and description with an image resource id that defaults to 0.
 */
package com.renradex.sg.employee.modules.home.models

import com.renradex.sg.employee.services.models.BaseModel

class EmployeeRoleModel(val name: String,
                        val description: String) : BaseModel() {
    var imageResource: Int? = 0
}
