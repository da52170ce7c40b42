package com.renradex.sg.employee.modules.payroll.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.external.monthyearpicker.MonthYearPickerDialog
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.modules.payroll.models.PayslipModel
import com.renradex.sg.employee.services.base.AppService
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Paged payslips, all of them or those of one month. Card indexes follow listPayslips, so
 * getPayslip(card index) gives the card's payslip.
 */
class PayslipHistoryViewModel : PaginatedCardViewListViewModel<PayslipModel>() {
    private val listPayslips = mutableListOf<PayslipModel>()

    val listMonths: List<String> = DateFormatSymbols(Locale.US).shortMonths.take(12)
    var isAllSelected = true
    // 0-based index into listMonths
    var selectedMonthInd = 0
    var selectedYear = MonthYearPickerDialog.FIRST_YEAR
    var filterText: String = ContextUtil.instance.getString(R.string.all)

    /**
     * Call after changing the selection: the action button shows filterText.
     */
    fun updateFilter() {
        filterText = if (isAllSelected) ContextUtil.instance.getString(R.string.all)
        else "${listMonths[selectedMonthInd]} $selectedYear"
    }

    override fun callAPI() {
        AppService.getBaseUrl { _ ->
            handleCallback(
                AppService.payrollAPI.getPayslips(
                    currentPage,
                    pageSize,
                    if (isAllSelected) null else selectedMonthInd + 1,
                    if (isAllSelected) null else selectedYear
                )
            )
        }
    }

    override fun createCards(items: List<PayslipModel>) {
        for (item in items) {
            listPayslips.add(item)

            val cardViewInfoModel = CardViewInfoModel(item.title ?: "")
            cardViewInfoModel.subtitle = item.paymentDateStr
            cardViewInfoModel.addDoubleItem(
                ContextUtil.instance.getString(R.string.net_pay),
                item.amount,
                item.currency
            )
            cardViewInfoModel.buttonText1 = ContextUtil.instance.getString(R.string.view_payslip)

            addCard(cardViewInfoModel)
        }
    }

    fun getPayslip(index: Int): PayslipModel? = listPayslips.getOrNull(index)

    override fun clearList() {
        listPayslips.clear()
    }

    override fun getNoItemsText(): String
        = ContextUtil.instance.getString(R.string.no_payslips_found)

    override fun reset() {
        super.reset()
        clearList()
    }
}
