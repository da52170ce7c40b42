package com.renradex.sg.employee.modules.base.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.orhanobut.logger.Logger
import com.renradex.sg.employee.BuildConfig
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.modules.attendance.viewmodels.TimeAttendanceDashBoardViewModel
import com.renradex.sg.employee.modules.attendance.views.TimeAttendanceDashboardFragment
import com.renradex.sg.employee.modules.base.viewmodels.MainTabbedActivityViewModel
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimsDashBoardViewModel
import com.renradex.sg.employee.modules.login.views.LoginActivity
import com.renradex.sg.employee.modules.claims.views.ClaimsDashboardFragment
import com.renradex.sg.employee.modules.home.viewmodels.RecentActivitiesViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserBasicInfoViewModel
import com.renradex.sg.employee.modules.home.viewmodels.UserSettingsViewModel
import com.renradex.sg.employee.modules.home.views.HomeDashboardFragment
import com.renradex.sg.employee.modules.leaves.viewmodels.LeavesDashBoardViewModel
import com.renradex.sg.employee.modules.leaves.views.LeavesDashboardFragment
import com.renradex.sg.employee.modules.payroll.viewmodels.PayrollDashBoardViewModel
import com.renradex.sg.employee.modules.payroll.views.PayrollDashboardFragment

/**
 * The main screen: one tab per module of the current company, each a dashboard fragment. Opens the login screen while
 * there is no session, and again when the session ends.
 */
class MainTabbedActivity : ScreenActivity(), MainTabbedActivityCallback {

    companion object {
        const val HOME_TAB_INDEX = 0
        const val LEAVES_TAB_INDEX = 1
        const val CLAIMS_TAB_INDEX = 2
        const val PAYROLL_TAB_INDEX = 3
        const val TIME_ATTENDANCE_TAB_INDEX = 4
        private const val REQ_LOGIN = 1

        @JvmField
        var callback: MainTabbedActivityCallback? = null

        @JvmStatic
        fun getCallback(): MainTabbedActivityCallback? = callback

        fun start(context: Context) {
            context.startActivity(Intent(context, MainTabbedActivity::class.java))
        }
    }

    private val mainTabbedVM = MainTabbedActivityViewModel(this)
    private val tabs = linkedMapOf<Int, TabFragment>()
    private var invalidAccessDialogShown = false

    override var currentSelectedTab: Int = HOME_TAB_INDEX
    override var recentActivitiesVMRef: RecentActivitiesViewModel? = null
    override var userSettingsVMRef: UserSettingsViewModel? = null
    override var userBasicInfoVMRef: UserBasicInfoViewModel? = null
    override val leavesDashboardVM: LeavesDashBoardViewModel?
        get() = (tabs[LEAVES_TAB_INDEX] as? LeavesDashboardFragment)?.leavesDashBoardVM
    override val claimsDashboardVM: ClaimsDashBoardViewModel?
        get() = (tabs[CLAIMS_TAB_INDEX] as? ClaimsDashboardFragment)?.claimsDashBoardVM
    override val payrollDashboardVM: PayrollDashBoardViewModel?
        get() = (tabs[PAYROLL_TAB_INDEX] as? PayrollDashboardFragment)?.payrollDashBoardVM
    override val timeAttendanceDashboardVM: TimeAttendanceDashBoardViewModel?
        get() = (tabs[TIME_ATTENDANCE_TAB_INDEX] as? TimeAttendanceDashboardFragment)?.attendanceDashBoardVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = this
        isMainScreen = true
        setContentView(R.layout.activity_main_tabbed)
        findViewById<BottomNavigationView>(R.id.tabNavigation).setOnNavigationItemSelectedListener {
            selectTab(it.itemId)
            true
        }

        if (ProfileManager.getInstance().accessToken.isEmpty()) {
            startActivityForResult(LoginActivity.getIntent(this), REQ_LOGIN)
        } else {
            loadSession()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (callback === this) callback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_LOGIN) {
            if (resultCode == Activity.RESULT_OK) loadSession() else finish()
        }
    }

    /**
     * The user's companies first ("initDone" builds the tabs), the update check beside.
     */
    private fun loadSession() {
        invalidAccessDialogShown = false
        mainTabbedVM.getUserCompanies("initDone")
        mainTabbedVM.getMobileSettings()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "initDone" -> {
                initTabs()
                ProfileManager.getInstance().getUserSummary { _ ->
                    tabs.values.forEach { (it as? DashboardFragment)?.dashboardFragmentVM?.reloadMenu() }
                }
            }
            "checkUpdate" -> data?.also { checkUpdate(it) }
        }
    }

    private fun initTabs() {
        val settings = ProfileManager.getInstance().currentCompany?.settings
        val charts = ProfileManager.getInstance().currentCompany?.charts
        val transaction = supportFragmentManager.beginTransaction()
        tabs.values.forEach { transaction.remove(it) }
        tabs.clear()
        tabs[HOME_TAB_INDEX] = HomeDashboardFragment.newInstance(this)
        if (settings?.accessModuleLeave != false) tabs[LEAVES_TAB_INDEX] = LeavesDashboardFragment.newInstance(this)
        if (settings?.accessModuleClaim != false) tabs[CLAIMS_TAB_INDEX] = ClaimsDashboardFragment.newInstance(this)
        tabs[PAYROLL_TAB_INDEX] = PayrollDashboardFragment.newInstance(this)
        if (settings?.accessModuleTimeAttendance != false) tabs[TIME_ATTENDANCE_TAB_INDEX] = TimeAttendanceDashboardFragment.newInstance(this)
        (tabs[LEAVES_TAB_INDEX] as? DashboardFragment)?.showChart1 = charts?.showLeaveCharts != false
        (tabs[PAYROLL_TAB_INDEX] as? DashboardFragment)?.showChart1 = charts?.showPayrollCharts != false

        val menu = findViewById<BottomNavigationView>(R.id.tabNavigation).menu
        menu.clear()
        tabs.forEach { (index, fragment) ->
            menu.add(0, index, index, fragment.tabName)
            transaction.add(R.id.tabContainer, fragment).hide(fragment)
        }
        transaction.commitNow()
        selectTab(HOME_TAB_INDEX)
    }

    private fun selectTab(index: Int) {
        val fragment = tabs[index] ?: return
        currentSelectedTab = index
        val transaction = supportFragmentManager.beginTransaction()
        tabs.values.forEach { if (it !== fragment) transaction.hide(it) }
        transaction.show(fragment).commitNow()
        Logger.d("tab=${fragment.tabName}, initDone=${fragment.initDone}")
        if (!fragment.initDone) fragment.initData() else fragment.fragmentShown()
    }

    /**
     * Tells of a newer build on the store; a forced update can't be put off.
     */
    private fun checkUpdate(data: Map<String, Any>) {
        ProfileManager.getInstance().nodefluxAuthorizationKey = data["nodefluxAuthorizationKey"] as String
        ProfileManager.getInstance().nodefluxTimestamp = data["nodefluxTimestamp"] as String
        val uploadedVersionCode = (data["androidUploadedVersionCode"] as String).toIntOrNull() ?: return
        if (uploadedVersionCode <= BuildConfig.VERSION_CODE) return
        val forceUpdate = data["androidForceUpdate"] as Boolean
        val pathUrl = data["androidPathUrl"] as String
        MaterialDialog.Builder(this)
                .title(R.string.update)
                .content(R.string.update_available)
                .cancelable(!forceUpdate)
                .positiveText(R.string.update)
                .onPositive { _, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pathUrl))) }
                .apply { if (!forceUpdate) negativeText(R.string.later) }
                .show()
    }

    override fun handleInvalidAccessToken() {
        startActivityForResult(LoginActivity.getIntent(this), REQ_LOGIN)
    }

    override fun isInvalidAccessDialogShown(): Boolean = invalidAccessDialogShown

    override fun setIsInvalidAccessDialogShown(shown: Boolean) {
        invalidAccessDialogShown = shown
    }
}
