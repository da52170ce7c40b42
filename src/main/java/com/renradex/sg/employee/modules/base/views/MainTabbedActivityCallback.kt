/*
 * Sets out what the root tabbed activity offers to other screens. The handler and shown flag for
 * an invalid access token let ScreenActivity hand the token to the root only once. It also exposes
 * the selected tab and nullable view model references for the home and dashboard tabs.
 */
package com.renradex.sg.employee.modules.base.views

import com.renradex.sg.employee.modules.attendance.viewmodels.TimeAttendanceDashBoardViewModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimsDashBoardViewModel
import com.renradex.sg.employee.modules.home.viewmodels.RecentActivitiesViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserBasicInfoViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserSettingsViewModel
import com.renradex.sg.employee.modules.leaves.viewmodels.LeavesDashBoardViewModel
import com.renradex.sg.employee.modules.payroll.viewmodels.PayrollDashBoardViewModel

interface MainTabbedActivityCallback {
    fun handleInvalidAccessToken()

    /**
     * ScreenActivity reads this before claiming token handling and sets it to true, or back to
     * false if its dialog fails to show.
     */
    fun isInvalidAccessDialogShown(): Boolean

    fun setIsInvalidAccessDialogShown(shown: Boolean)

    val currentSelectedTab: Int

    /**
     * The three home view model references are writable by callers, while the four dashboard view
     * models below are read-only.
     */
    var recentActivitiesVMRef: RecentActivitiesViewModel?

    var userSettingsVMRef: UserSettingsViewModel?

    var userBasicInfoVMRef: UserBasicInfoViewModel?

    val leavesDashboardVM: LeavesDashBoardViewModel?

    val claimsDashboardVM: ClaimsDashBoardViewModel?

    val payrollDashboardVM: PayrollDashBoardViewModel?

    val timeAttendanceDashboardVM: TimeAttendanceDashBoardViewModel?
}
