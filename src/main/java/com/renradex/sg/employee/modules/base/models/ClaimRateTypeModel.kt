package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel

/**
 * A claim rate type of the company.
 */
class ClaimRateTypeModel : SerializableModel()
