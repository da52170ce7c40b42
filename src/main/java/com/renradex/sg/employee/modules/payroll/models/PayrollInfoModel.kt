/*
 * Holds one payroll record that Moshi decodes from a JSON object, with one nullable property for
 * each key named in the @Json annotations. Every property starts as null. A key that is missing
 * from the payload, or sent as JSON null, leaves its property null, so readers must check each one
 * before use. All properties but one are FieldInfoModel, and dynamic_salary uses
 * DynamicSalaryFieldInfoModel. Moshi skips JSON keys that match no property here.
 */
package com.renradex.sg.employee.modules.payroll.models

import com.renradex.sg.employee.services.models.DynamicSalaryFieldInfoModel
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * Every property is a mutable var, so decoded values can be replaced after parsing. Nothing in
 * this class checks one field against another; for example, date_resigned is never compared with
 * date_joined.
 */
class PayrollInfoModel : SerializableModel() {
    @Json(name = "accomodation")
    var accomodation: FieldInfoModel? = null

    @Json(name = "accomodation_address")
    var accomodationAddress: FieldInfoModel? = null

    @Json(name = "accomodation_employer")
    var accomodationEmployer: FieldInfoModel? = null

    @Json(name = "accomodation_la_employee")
    var accomodationLaEmployee: FieldInfoModel? = null

    @Json(name = "accomodation_la_employer")
    var accomodationLaEmployer: FieldInfoModel? = null

    @Json(name = "accomodation_refund")
    var accomodationRefund: FieldInfoModel? = null

    @Json(name = "accomodation_type")
    var accomodationType: FieldInfoModel? = null

    @Json(name = "account_branch")
    var accountBranch: FieldInfoModel? = null

    @Json(name = "account_no")
    var accountNo: FieldInfoModel? = null

    /**
     * Each suffix has its own key and property. A payload that sends only some of these keys
     * leaves the others null, so code reading a bank name must pick the property for the suffix it
     * needs.
     */
    @Json(name = "bank_name_hk")
    var bankNameHk: FieldInfoModel? = null

    @Json(name = "bank_name_id")
    var bankNameId: FieldInfoModel? = null

    @Json(name = "bank_name_kh")
    var bankNameKh: FieldInfoModel? = null

    @Json(name = "bank_name_my")
    var bankNameMy: FieldInfoModel? = null

    @Json(name = "bank_name_ph")
    var bankNamePh: FieldInfoModel? = null

    @Json(name = "bank_name_sg")
    var bankNameSg: FieldInfoModel? = null

    @Json(name = "bank_name_th")
    var bankNameTh: FieldInfoModel? = null

    @Json(name = "bpjsk")
    var bpjsk: FieldInfoModel? = null

    @Json(name = "bpjsk_number")
    var bpjskNumber: FieldInfoModel? = null

    @Json(name = "bpjstk")
    var bpjstk: FieldInfoModel? = null

    @Json(name = "bpjstk_number")
    var bpjstkNumber: FieldInfoModel? = null

    @Json(name = "branch_name")
    var branchName: FieldInfoModel? = null

    @Json(name = "date_joined")
    var dateJoined: FieldInfoModel? = null

    @Json(name = "date_resigned")
    var dateResigned: FieldInfoModel? = null

    @Json(name = "dep_children")
    var depChildren: FieldInfoModel? = null

    @Json(name = "dep_spouse")
    var depSpouse: FieldInfoModel? = null

    @Json(name = "disabled_person")
    var disabledPerson: FieldInfoModel? = null

    /**
     * This is the only property not typed FieldInfoModel. Its JSON value is decoded with the
     * DynamicSalaryFieldInfoModel adapter, so it must match that model's shape rather than the
     * shape shared by the other keys.
     */
    @Json(name = "dynamic_salary")
    var dynamicSalary: DynamicSalaryFieldInfoModel? = null

    @Json(name = "ecola")
    var ecola: FieldInfoModel? = null

    @Json(name = "emp_epf_reference_num")
    var empEpfReferenceNum: FieldInfoModel? = null

    @Json(name = "emp_pay_epf")
    var empPayEpf: FieldInfoModel? = null

    @Json(name = "emp_pf_amount")
    var empPfAmount: FieldInfoModel? = null

    @Json(name = "emp_pf_type")
    var empPfType: FieldInfoModel? = null

    @Json(name = "empr_pf_amount")
    var emprPfAmount: FieldInfoModel? = null

    @Json(name = "epf_number")
    var epfNumber: FieldInfoModel? = null

    @Json(name = "epf_rate")
    var epfRate: FieldInfoModel? = null

    @Json(name = "family_status")
    var familyStatus: FieldInfoModel? = null

    /**
     * The weekday properties follow alphabetical key order, not week order, so they appear at
     * several places in the class. They are not combined into total_day_per_week or
     * total_hours_per_week; those totals are read from their own keys.
     */
    @Json(name = "friday")
    var friday: FieldInfoModel? = null

    @Json(name = "include_tax_deduct")
    var includeTaxDeduct: FieldInfoModel? = null

    @Json(name = "job_title")
    var jobTitle: FieldInfoModel? = null

    @Json(name = "last_day")
    var lastDay: FieldInfoModel? = null

    @Json(name = "married_status")
    var marriedStatus: FieldInfoModel? = null

    /**
     * This property is bound to the key minimum_wager. Renaming the Kotlin property changes
     * nothing, but editing the annotation changes which key is read.
     */
    @Json(name = "minimum_wager")
    var minimumWage: FieldInfoModel? = null

    @Json(name = "monday")
    var monday: FieldInfoModel? = null

    @Json(name = "mpf_date_joined")
    var mpfDateJoined: FieldInfoModel? = null

    @Json(name = "mpf_employee")
    var mpfEmployee: FieldInfoModel? = null

    @Json(name = "mpf_employer")
    var mpfEmployer: FieldInfoModel? = null

    @Json(name = "mpf_scheme")
    var mpfScheme: FieldInfoModel? = null

    @Json(name = "npwp")
    var npwp: FieldInfoModel? = null

    @Json(name = "npwp_number")
    var npwpNumber: FieldInfoModel? = null

    @Json(name = "orso_employee")
    var orsoEmployee: FieldInfoModel? = null

    @Json(name = "orso_employer")
    var orsoEmployer: FieldInfoModel? = null

    @Json(name = "pag_ibig")
    var pagIbig: FieldInfoModel? = null

    @Json(name = "pag_ibig_loan")
    var pagIbigLoan: FieldInfoModel? = null

    @Json(name = "pag_ibig_number")
    var pagIbigNumber: FieldInfoModel? = null

    @Json(name = "pay_socso_th")
    var paySocsoTh: FieldInfoModel? = null

    @Json(name = "pay_sss")
    var paySss: FieldInfoModel? = null

    @Json(name = "pay_tax_kh")
    var payTaxKh: FieldInfoModel? = null

    @Json(name = "pay_tin")
    var payTin: FieldInfoModel? = null

    /**
     * payment_frequency and payment_mode are independent keys. Either one can be null while the
     * other is set.
     */
    @Json(name = "payment_frequency")
    var paymentFrequency: FieldInfoModel? = null

    @Json(name = "payment_mode")
    var paymentMode: FieldInfoModel? = null

    @Json(name = "payslip_email_notification")
    var payslipEmailNotification: FieldInfoModel? = null

    @Json(name = "payslip_notification")
    var payslipNotification: FieldInfoModel? = null

    @Json(name = "pcb_reference_num")
    var pcbReferenceNum: FieldInfoModel? = null

    @Json(name = "philhealth")
    var philhealth: FieldInfoModel? = null

    @Json(name = "philhealth_number")
    var philhealthNumber: FieldInfoModel? = null

    @Json(name = "rohq")
    var rohq: FieldInfoModel? = null

    @Json(name = "salary_amount")
    var salaryAmount: FieldInfoModel? = null

    @Json(name = "salary_currency")
    var salaryCurrency: FieldInfoModel? = null

    @Json(name = "salary_type")
    var salaryType: FieldInfoModel? = null

    /**
     * salary_type and salary_type_id are decoded separately, and nothing here keeps them
     * consistent. Setting one in code does not update the other.
     */
    @Json(name = "salary_type_id")
    var salaryTypeId: FieldInfoModel? = null

    @Json(name = "saturday")
    var saturday: FieldInfoModel? = null

    @Json(name = "socso_number")
    var socsoNumber: FieldInfoModel? = null

    @Json(name = "socso_reference_num")
    var socsoReferenceNum: FieldInfoModel? = null

    @Json(name = "socso_type")
    var socsoType: FieldInfoModel? = null

    @Json(name = "sss_loan")
    var sssLoan: FieldInfoModel? = null

    @Json(name = "sss_number")
    var sssNumber: FieldInfoModel? = null

    /**
     * The generic key status is read as is; its meaning comes from the FieldInfoModel it fills,
     * not from this class.
     */
    @Json(name = "status")
    var status: FieldInfoModel? = null

    @Json(name = "statutory_fund")
    var statutoryFund: FieldInfoModel? = null

    @Json(name = "sunday")
    var sunday: FieldInfoModel? = null

    @Json(name = "tax_category")
    var taxCategory: FieldInfoModel? = null

    @Json(name = "tax_conditions")
    var taxConditions: FieldInfoModel? = null

    @Json(name = "tax_ref_number_my")
    var taxRefNumberMy: FieldInfoModel? = null

    @Json(name = "tax_status_ph")
    var taxStatusPh: FieldInfoModel? = null

    @Json(name = "thursday")
    var thursday: FieldInfoModel? = null

    @Json(name = "tin_number")
    var tinNumber: FieldInfoModel? = null

    @Json(name = "total_children_th")
    var totalChildrenTh: FieldInfoModel? = null

    /**
     * The three working-time totals arrive as separate keys. No value here is derived from
     * another. A payload with total_day_per_week but no total_working_hours leaves
     * total_working_hours null.
     */
    @Json(name = "total_day_per_week")
    var totalDayPerWeek: FieldInfoModel? = null

    @Json(name = "total_hours_per_week")
    var totalHoursPerWeek: FieldInfoModel? = null

    @Json(name = "total_working_hours")
    var totalWorkingHours: FieldInfoModel? = null

    @Json(name = "tuesday")
    var tuesday: FieldInfoModel? = null

    @Json(name = "wednesday")
    var wednesday: FieldInfoModel? = null

    @Json(name = "whours_type")
    var whoursType: FieldInfoModel? = null
}
