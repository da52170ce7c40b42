package com.renradex.sg.employee.modules.home.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DashboardFragment
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity
import com.renradex.sg.employee.modules.calendar.views.CalendarType
import com.renradex.sg.employee.modules.home.viewmodels.RecentActivitiesViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserBasicInfoViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserSettingsViewModel

/**
 * The Home tab: a menu of the profile, recent activities, calendar, settings and FAQ screens. It
 * owns the view models those screens take from MainTabbedActivity.callback.
 */
class HomeDashboardFragment : DashboardFragment(), ActionListener {
    val homeDashBoardVM = DashboardFragmentViewModel(this)
    val userBasicInfoVM = UserBasicInfoViewModel()
    val recentActivitiesVM = RecentActivitiesViewModel()
    val userSettingsVM = UserSettingsViewModel()

    companion object {
        fun newInstance(activityCallback: ActionListener? = null): HomeDashboardFragment {
            val fragment = HomeDashboardFragment()
            fragment.tabName = ContextUtil.getInstance().getString(R.string.home)
            fragment.screenName = "HomeDashboardFragment"
            fragment.canRefresh = false
            fragment.activityCallback = activityCallback
            return fragment
        }
    }

    init {
        // ids are the menuItemClicked cases below
        val menus = listOf(
            R.drawable.home_profile to R.string.user_basic_info,
            R.drawable.home_recent_activities to R.string.recent_activities,
            R.drawable.home_calendar to R.string.calendar,
            R.drawable.home_settings to R.string.user_settings,
            R.drawable.home_faq to R.string.faq
        )
        menus.forEachIndexed { id, (image, text) ->
            homeDashBoardVM.menuItems.add(DashboardMenuItem(id, image, ContextUtil.getInstance().getString(text)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        dashboardFragmentVM = homeDashBoardVM
        showChart1 = false
        showChart2 = false
        shareViewModels()
        return super.onCreateView(inflater, viewGroup, savedInstanceState)
    }

    /**
     * The home screens read their view models from the main screen's callback.
     */
    private fun shareViewModels() {
        MainTabbedActivity.callback?.let {
            it.userBasicInfoVMRef = userBasicInfoVM
            it.recentActivitiesVMRef = recentActivitiesVM
            it.userSettingsVMRef = userSettingsVM
        }
    }

    override fun menuItemClicked(itemId: Int) {
        shareViewModels()
        when (itemId) {
            0 -> UserBasicInfoActivity.start(context)
            1 -> RecentActivitiesActivity.start(context)
            2 -> CalendarActivity.start(context, CalendarType.HOME)
            3 -> UserSettingsActivity.start(context)
            4 -> FaqActivity.start(context)
        }
    }
}
