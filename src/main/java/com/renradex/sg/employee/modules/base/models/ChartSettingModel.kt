/*
 * Holds two nullable flags that control whether leave and payroll charts are shown.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * Each flag stays null when its key is absent from the JSON.
 */
class ChartSettingModel : SerializableModel() {

    @Json(name = "showLeaveCharts")
    var showLeaveCharts: Boolean? = null

    @Json(name = "showPayrollCharts")
    var showPayrollCharts: Boolean? = null

}
