/*
 * Builds the user settings screen from a settings model fetched through the user API. It shows one
 * card with the account name, email and terms field, and one language card whose single field is
 * made here rather than taken from the model. The language text names the device's default locale
 * as it is at the moment the cards are built.
 */
package com.renradex.sg.employee.modules.home.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.modules.home.models.UserSettingsModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.models.FieldInfoModel

import java.util.Locale

class UserSettingsViewModel : SimpleCardViewListViewModel<UserSettingsModel>() {
    override fun createCards(infoModel: UserSettingsModel) {
        var cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.user_account_info))
        var displayFields = listOf(
            infoModel.name,
            infoModel.email,
            infoModel.tnc
        )
        addCard(cardInfo, displayFields)

        cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.language))
        // Hand-made field: the instruction string is a format pattern whose placeholder receives
        // the locale's display name, for example "English (United States)" for an en_US default
        // locale.
        val langInfo = FieldInfoModel()
        langInfo.label = ContextUtil.instance.getString(R.string.language_setting)
        langInfo.displayValue = String.format(
            ContextUtil.instance
                .getString(R.string.language_setting_instruction), Locale.getDefault().displayName
        )
        addCard(cardInfo, listOf(langInfo))
    }

    override fun callAPI() {
        // As in UserBasicInfoViewModel, the request is created inside the getBaseUrl callback and
        // handed to the inherited handleCallback.
        AppService.getBaseUrl { _ ->
            val call = AppService.userAPI.getSettings()
            handleCallback(call)
        }
    }

    override fun getNoItemsText(): String {
        return ContextUtil.instance.getString(R.string.no_user_settings_found)
    }
}
