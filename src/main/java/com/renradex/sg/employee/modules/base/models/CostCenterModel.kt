package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel

/**
 * A cost center of the company.
 */
class CostCenterModel : SerializableModel()
