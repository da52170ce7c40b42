package com.renradex.sg.employee.helpers.data

/**
 * Countries with their own rules, matched against UserCompanyModel.countryCode.
 */
enum class CompanyCountry(val code: String) {
    THAILAND("TH"),
    MALAYSIA("MY"),
    HONGKONG("HK")
}
