/*
 * Shows pay items as a paginated list of cards. callAPI requests the page given by the inherited
 * currentPage and pageSize. createCards turns each returned PayItemModel into one card with
 * category, amount type and amount rows. reset defers to the base class and then calls clearList.
 */
package com.renradex.sg.employee.modules.payroll.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.PaginatedCardViewListViewModel
import com.renradex.sg.employee.modules.payroll.models.PayItemModel
import com.renradex.sg.employee.services.base.AppService

class PayrollItemsViewModel : PaginatedCardViewListViewModel<PayItemModel>() {
    /**
     * The override is declared public so that code outside the class can trigger a page load.
     */
    public override fun callAPI() {
        AppService.getBaseUrl { _ ->
            handleCallback(
                AppService.payrollAPI.getPayItems(
                    currentPage,
                    pageSize
                )
            )
        }
    }

    override fun createCards(listItems: List<PayItemModel>) {
        for (item in listItems) {
            val cardViewInfoModel = CardViewInfoModel()

            // Each pay item card sets showNullValues, as the Thailand tax card does.
            cardViewInfoModel.showNullValues = true

            // The title is assigned only when it is non-null. Otherwise the card keeps whatever
            // title the no-argument constructor gives it.
            item.title?.let {
                cardViewInfoModel.title = it
            }

            // The three rows are added in the same order for every item: category, amount type,
            // amount.
            cardViewInfoModel.addItem(
                ContextUtil.instance.getString(R.string.category),
                item.categoryType
            )
            cardViewInfoModel.addItem(
                ContextUtil.instance.getString(R.string.amount_type),
                item.amountType
            )
            cardViewInfoModel.addItem(
                ContextUtil.instance.getString(R.string.pay_item_amount),
                item.amountStr
            )

            addCard(cardViewInfoModel)
        }
    }

    override fun clearList() {
    }

    override fun getNoItemsText(): String
        = ContextUtil.instance.getString(R.string.no_payitems_found)

    override fun reset() {
        super.reset()
        // clearList runs after the base reset, so any list clearing added there happens last.
        clearList()
    }
}
