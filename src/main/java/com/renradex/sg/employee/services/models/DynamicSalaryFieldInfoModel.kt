/*
 * Turns salary rows in the inherited displayValue into one text, joined by the inherited delimiter
 * and cached in finalDisplayValue.
 */
package com.renradex.sg.employee.services.models

import com.renradex.sg.employee.helpers.utils.getFormattedMoney
import com.renradex.sg.employee.helpers.utils.toDoubleWithLocale

class DynamicSalaryFieldInfoModel : FieldInfoModel() {
    override fun getDisplayValueStr(): String {
        // A cached value, including one set by combineFieldDisplay, is returned without
        // recomputing.
        if (finalDisplayValue != null) {
            return finalDisplayValue!!
        }
        displayValue?.let { data ->
            (data as? List<Map<String, String>>)?.let { rows ->
                finalDisplayValue = rows.mapNotNull { row ->
                    val startDay = row["start_day"]
                    val workingHour = row["working_hour"]
                    val payRate = row["pay_rates"]
                    // Rows missing any key are dropped; start_day "Mon" and working_hour "8" give
                    // "Mon - 8 - " followed by the rate as formatted money.
                    if (startDay == null || workingHour == null || payRate == null) {
                        null
                    } else "$startDay - $workingHour - ${payRate.toDoubleWithLocale().getFormattedMoney()}"
                }.joinToString(delimiter)
            }
        } ?: run {
            // Reached when displayValue is null or not a list; caching "" keeps the assertion
            // below from failing.
            finalDisplayValue = ""
        }
        return finalDisplayValue!!
    }
}
