/*
 * Shows the user settings as a card list backed by the UserSettingsViewModel that it takes from
 * MainTabbedActivity.callback. In onCreate it registers as the view model's action listener,
 * passes it to the base class, builds the list and requests data straight away. onDestroy detaches
 * the listener, since the view model is shared.
 */
package com.renradex.sg.employee.modules.home.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.home.viewmodels.UserSettingsViewModel

class UserSettingsActivity: SimpleCardViewListActivity() {

    private var userSettingsVM: UserSettingsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userSettingsVM = MainTabbedActivity.callback?.userSettingsVMRef
        userSettingsVM?.actionListener = this

        cardViewInfoListVM = userSettingsVM
        initCardViewList(
            ContextUtil.instance.getString(R.string.user_settings)
        )

        // Unlike the basic info screen, data is requested immediately, with no delay.
        userSettingsVM?.run {
            getData(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching keeps the shared view model from calling back into this destroyed activity.
        userSettingsVM?.actionListener = null
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.run {
                val intent = Intent(context, UserSettingsActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
