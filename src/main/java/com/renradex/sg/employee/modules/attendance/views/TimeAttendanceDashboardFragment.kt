/*
 * Plugs a time-attendance view model into the shared dashboard base, turns off both charts and, on
 * the first data load, shows the refresh spinner and asks for authentication settings before the
 * base class continues. Menu ids 0 to 3 open activities: id 0 opens directly, while ids 1 to 3
 * pass through a guard. The guard blocks while the spinner runs and otherwise opens only once
 * ProfileManager holds face authentication settings. newInstance sets the tab name, disables
 * refresh and stores the activity callback.
 */
package com.renradex.sg.employee.modules.attendance.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.viewmodels.TimeAttendanceDashBoardViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DashboardFragment
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.orhanobut.logger.Logger

class TimeAttendanceDashboardFragment : DashboardFragment(), ActionListener {
    companion object {
        fun newInstance(activityCallback: ActionListener? = null): TimeAttendanceDashboardFragment {
            val fragment = TimeAttendanceDashboardFragment()
            fragment.tabName = ContextUtil.getInstance().getString(R.string.time_attendance)
            fragment.canRefresh = false
            fragment.activityCallback = activityCallback
            return fragment
        }
    }

    /**
     * Built when the fragment is constructed, with this fragment passed in as its listener, so it
     * exists before any view is created.
     */
    val attendanceDashBoardVM: TimeAttendanceDashBoardViewModel =
            TimeAttendanceDashBoardViewModel(
                    this
            )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d("START")
        // Runs before super.onCreateView so dashboardFragmentVM already points at the attendance
        // view model when the base builds its view.
        init()

        // disable charts display
        showChart1 = false
        showChart2 = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun init() {
        dashboardFragmentVM = attendanceDashBoardVM
    }

    override fun initData() {
        Logger.d("initDone=$initDone")
        // Only while initDone is false are the spinner shown and the settings requested; the base
        // initData is called either way.
        if (!initDone) {
            showRefresher()
            attendanceDashBoardVM.getAuthenticationSettings()
        }

        super.initData()
    }

    override fun menuItemClicked(itemId: Int) {
        when (itemId) {
            0 -> {
                WorkingHoursSettingsActivity.start(context)
            }
            1 -> {
                ifAllowedToOpen {
                    FaceRegistrationActivity.start(context)
                }
            }
            2 -> {
                ifAllowedToOpen {
                    AttendanceStaffsActivity.start(context)
                }
            }
            3 -> {
                ifAllowedToOpen {
                    MobileClockingActivity.start(context)
                }
            }
        }

    }

    private fun ifAllowedToOpen(continuePerform: () -> Unit) {
        // If there is no view or no refresher, null == true is false, so the check moves on to the
        // settings test.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.refresher)?.isRefreshing == true) {
            handleAction("showToast", mapOf("type" to ToastType.NORMAL, "text" to ContextUtil.getInstance().getString(R.string.wait_finish_loading)))
        } else if (ProfileManager.getInstance().faceAuthenticationSettings != null) {
            continuePerform.invoke()
        }
    }
}
