package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel

/**
 * A project code of the company.
 */
class ProjectCodeModel : SerializableModel()
