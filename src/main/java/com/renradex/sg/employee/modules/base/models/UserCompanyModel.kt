/*
 * Describes one company the user belongs to, including currencies, country, access, settings and
 * chart flags. All fields are nullable.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class UserCompanyModel : SerializableModel() {

    @Json(name = "company_id")
    var companyId: Int? = null

    @Json(name = "company_name")
    var companyName: String? = null

    @Json(name = "has_access")
    var hasAccess: Boolean? = null

    @Json(name = "company_currency")
    var companyCurrency: String? = null

    @Json(name = "staff_currency")
    var staffCurrency: String? = null

    @Json(name = "country_code")
    var countryCode: String? = null

    @Json(name = "country_currency")
    var countryCurrency: String? = null

    @Json(name = "settings")
    var settings: CompanySettingsModel? = null

    @Json(name = "charts")
    var charts: ChartSettingModel? = null

    @Json(name = "staff_id")
    var staffId: Int? = null

    var country: String? = null

    /**
     * Prefers staffCurrency, then companyCurrency. Example: staff null and company set gives the
     * company value, and both null gives an empty string rather than null.
     */
    fun getDefaultCurrency(): String {
        return staffCurrency ?: companyCurrency ?: ""
    }

}
