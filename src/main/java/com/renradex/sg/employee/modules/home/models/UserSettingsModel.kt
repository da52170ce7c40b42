/*
 * A serializable settings holder whose name, email and tnc fields each hold a FieldInfoModel and
 * stay null until assigned.
 */
package com.renradex.sg.employee.modules.home.models

import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel

class UserSettingsModel : SerializableModel() {

    var name: FieldInfoModel? = null
    var email: FieldInfoModel? = null
    var tnc: FieldInfoModel? = null

}
