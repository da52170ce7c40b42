/*
 * Loads one payroll information record and splits its fields into titled cards for a card list.
 * callAPI waits for the base URL and then passes the payroll info call to the inherited
 * handleCallback. createCards is the override that receives the fetched PayrollInfoModel and
 * appends cards with addCard. The set of cards depends on the company country from ProfileManager
 * and on whether salaryType is marked visible. Cards appear in the order addCard is called.
 */
package com.renradex.sg.employee.modules.payroll.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.CompanyCountry
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.modules.payroll.models.PayrollInfoModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.models.FieldInfoModel

class PayrollInfoViewModel : SimpleCardViewListViewModel<PayrollInfoModel>() {
    /**
     * The request is built only after getBaseUrl calls back, and its argument is ignored.
     */
    override fun callAPI() {
        AppService.getBaseUrl { _ ->
            handleCallback(
                AppService.payrollAPI.getStaffPayrollInfo()
            )
        }
    }

    /**
     * Cards are added in a fixed sequence: payroll detail, then any country cards, payment,
     * optional working hours, and schedule. For example, a Malaysian company with a visible
     * salaryType gets seven cards (detail, EPF, SOCSO, tax, payment, working hours, schedule). A
     * company in neither Malaysia nor Thailand with a hidden salaryType gets three.
     */
    override fun createCards(payrollInfo: PayrollInfoModel) {
        // The list type allows null entries, so fields that are missing from the response go to
        // addCard as null. This single var is reassigned for each card that follows.
        var list: List<FieldInfoModel?> = listOf(
            payrollInfo.jobTitle, payrollInfo.dateJoined, payrollInfo.status,
            payrollInfo.dateResigned, payrollInfo.lastDay, payrollInfo.salaryType,
            payrollInfo.salaryAmount, payrollInfo.salaryCurrency, payrollInfo.statutoryFund,
            payrollInfo.payTaxKh, payrollInfo.depSpouse, payrollInfo.depChildren,
            payrollInfo.mpfScheme, payrollInfo.mpfEmployee, payrollInfo.mpfEmployer,
            payrollInfo.orsoEmployee, payrollInfo.orsoEmployer,
            payrollInfo.accomodation, payrollInfo.accomodationType,
            payrollInfo.accomodationAddress, payrollInfo.accomodationEmployer,
            payrollInfo.accomodationLaEmployee, payrollInfo.accomodationLaEmployer,
            payrollInfo.accomodationRefund, payrollInfo.mpfDateJoined,
            payrollInfo.payTin, payrollInfo.tinNumber,
            payrollInfo.paySss, payrollInfo.sssNumber, payrollInfo.pagIbig,
            payrollInfo.pagIbigNumber, payrollInfo.philhealth,
            payrollInfo.philhealthNumber,
            payrollInfo.taxStatusPh, payrollInfo.sssLoan,
            payrollInfo.pagIbigLoan, payrollInfo.rohq,
            payrollInfo.minimumWage, payrollInfo.ecola,
            payrollInfo.salaryTypeId, payrollInfo.npwp, payrollInfo.npwpNumber,
            payrollInfo.taxCategory, payrollInfo.bpjsk, payrollInfo.bpjskNumber,
            payrollInfo.bpjstk, payrollInfo.bpjstkNumber,
            payrollInfo.payslipNotification, payrollInfo.payslipEmailNotification
        )

        addCard(
            CardViewInfoModel(
                ContextUtil.instance.getString(R.string.payroll_detail)
            ), list
        )

        // Malaysia is tested first and Thailand only in the else branch, so at most one country
        // block runs. Every other country gets no country-specific cards.
        if (ProfileManager.instance.isCompanyCountry(CompanyCountry.MALAYSIA)) {
            list = listOf(
                payrollInfo.epfNumber, payrollInfo.epfRate
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.epf_detail)
                ), list
            )

            list = listOf(
                payrollInfo.socsoNumber, payrollInfo.socsoType
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.socso_detail)
                ), list
            )

            list = listOf(
                payrollInfo.taxRefNumberMy, payrollInfo.marriedStatus, payrollInfo.disabledPerson
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.tax_detail)
                ), list
            )
        } else if (ProfileManager.instance.isCompanyCountry(CompanyCountry.THAILAND)) {
            // The Thailand tax card is built as a named variable so that showNullValues can be set
            // before it is added. All other cards in this method keep the default.
            var cardViewInfoModel: CardViewInfoModel = CardViewInfoModel(
                ContextUtil.instance.getString(R.string.tax_detail)
            )

            cardViewInfoModel.showNullValues = true

            list = listOf(
                payrollInfo.pcbReferenceNum, payrollInfo.taxConditions, payrollInfo.familyStatus,
                payrollInfo.totalChildrenTh, payrollInfo.includeTaxDeduct
            )

            addCard(cardViewInfoModel, list)

            // This card reuses the socso_detail title from the Malaysian block, but it holds the
            // Thai SOCSO fields.
            list = listOf(
                payrollInfo.paySocsoTh, payrollInfo.socsoReferenceNum
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.socso_detail)
                ), list
            )

            list = listOf(
                payrollInfo.empPayEpf, payrollInfo.empEpfReferenceNum, payrollInfo.empPfType,
                payrollInfo.empPfAmount, payrollInfo.emprPfAmount
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.provident_fund_detail)
                ), list
            )
        }

        // The payment card is added for every country. It lists the bank name field for every
        // supported country, not just the current one.
        list = listOf(
            payrollInfo.paymentFrequency,
            payrollInfo.paymentMode, payrollInfo.bankNameSg, payrollInfo.bankNameKh,
            payrollInfo.bankNameHk, payrollInfo.bankNameMy, payrollInfo.bankNamePh,
            payrollInfo.bankNameId, payrollInfo.bankNameTh, payrollInfo.accountBranch,
            payrollInfo.branchName, payrollInfo.accountNo
        )

        addCard(
            CardViewInfoModel(
                ContextUtil.instance.getString(R.string.payment_detail)
            ), list
        )

        // Comparing with true means the card is skipped when salaryType is null, when its visible
        // flag is null, or when it is false. When the card is shown, salaryType appears both here
        // and in the payroll detail card.
        if (payrollInfo.salaryType?.visible == true) {
            list = listOf(
                payrollInfo.salaryType, payrollInfo.whoursType
            )

            addCard(
                CardViewInfoModel(
                    ContextUtil.instance.getString(R.string.working_hours_settings)
                ), list
            )
        }

        // The schedule card is added unconditionally, with one entry per weekday followed by the
        // weekly totals and dynamicSalary.
        list = listOf(
            payrollInfo.monday, payrollInfo.tuesday, payrollInfo.wednesday,
            payrollInfo.thursday, payrollInfo.friday, payrollInfo.saturday, payrollInfo.sunday,
            payrollInfo.totalWorkingHours, payrollInfo.totalHoursPerWeek, payrollInfo.totalDayPerWeek,
            payrollInfo.dynamicSalary
        )

        addCard(
            CardViewInfoModel(
                ContextUtil.instance.getString(R.string.working_schedule_details)
            ), list
        )
    }

    /**
     * This is the message supplied to the base list for the case where no payroll info is
     * available.
     */
    override fun getNoItemsText(): String
        = ContextUtil.instance.getString(R.string.no_payroll_info_found)
}
