package com.renradex.sg.employee.modules.claims.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.claims.models.ClaimTypeModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimSettingsViewModel
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity

/**
 * The claim types with their limits, under a card of the user's claim officers.
 */
class ClaimSettingsActivity : PaginatedCardViewListActivity<ClaimTypeModel>() {
    private var claimSettingsVM: ClaimSettingsViewModel? = null
    private var officersAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        claimSettingsVM = MainTabbedActivity.callback?.claimsDashboardVM?.claimSettingsVM
        claimSettingsVM?.actionListener = this
        cardViewInfoListVM = claimSettingsVM
        initCardViewList(ContextUtil.getInstance().getString(R.string.claim_settings))
        // Reloaded with the officers on every entry; the form screen may have reloaded the types alone.
        claimSettingsVM?.forceReload()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            // Page 1 is loading: its officers are asked for once, whichever answer comes first.
            "showRefresher" -> officersAsked = false
            // The officers card goes on top once the first page is in, as a page 1 clears the cards.
            "itemsAdded", "noData" -> if (!officersAsked) {
                officersAsked = true
                claimSettingsVM?.getOfficers()
            }
            "apiRequest" -> {
                claimSettingsVM?.createOfficerCards()
                reloadCards()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        claimSettingsVM?.actionListener = null
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ClaimSettingsActivity::class.java))
        }
    }
}
