package com.renradex.sg.employee.modules.attendance.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.models.FaceAuthenticationSettingsModel
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.home.viewmodels.EmployeeRole
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler

/**
 * Menu ids: 0 working hours, 1 face registration, 2 staffs (time attendance roles only), 3 mobile
 * clocking.
 */
class TimeAttendanceDashBoardViewModel(actionListener: ActionListener) : DashboardFragmentViewModel(actionListener) {
    val workingHoursSettingsVM = WorkingHoursSettingsViewModel()

    private val managerRoles = listOf(EmployeeRole.TIME_ATTENDANCE_MANAGER.value,
        EmployeeRole.TIME_ATTENDANCE_APPROVER.value, EmployeeRole.TIME_ATTENDANCE_TIMESHEET_MANAGER.value)

    init {
        initMenu()
    }

    private fun initMenu() {
        menuItems.clear()
        menuItems.add(DashboardMenuItem(0, R.drawable.attendance_working_hours, ContextUtil.instance.getString(R.string.working_hours_settings)))
        menuItems.add(DashboardMenuItem(1, R.drawable.attendance_face_registration, ContextUtil.instance.getString(R.string.face_registration)))
        if (ProfileManager.instance.userSummary?.roles?.any { it in managerRoles } == true) {
            menuItems.add(DashboardMenuItem(2, R.drawable.attendance_staffs, ContextUtil.instance.getString(R.string.staffs)))
        }
        menuItems.add(DashboardMenuItem(3, R.drawable.attendance_mobile_clocking, ContextUtil.instance.getString(R.string.mobile_clocking)))
    }

    override fun reloadMenu() {
        initMenu()
        super.reloadMenu()
    }

    /**
     * Loads the company's face authentication settings into ProfileManager; the handler's common
     * part hides the refresher. The menu is rebuilt for the current roles.
     */
    fun getAuthenticationSettings() {
        AppService.getBaseUrl {
            AppService.attendanceAPI.getFaceAuthenticationSettings()
                .enqueue(object : ApiResponseHandler<FaceAuthenticationSettingsModel>(ContextUtil.instance.getString(R.string.getting_auth_data_error)) {
                    override fun onResponseOK(responseModel: FaceAuthenticationSettingsModel) {
                        ProfileManager.instance.faceAuthenticationSettings = responseModel
                        reloadMenu()
                    }

                    override fun getActionListener(): ActionListener? = actionListener
                })
        }
    }

    override fun reset() {
        super.reset()
        workingHoursSettingsVM.reset()
        actionListener.handleAction("reset")
    }
}
