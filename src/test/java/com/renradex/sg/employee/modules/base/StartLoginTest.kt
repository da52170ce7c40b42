package com.renradex.sg.employee.modules.base

import android.widget.Button
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.base.views.SplashActivity
import com.renradex.sg.employee.modules.login.views.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.host.Device

/**
 * The start as a user goes through it: splash, login, main tabs, password reset, session expiry.
 */
@RunWith(RobolectricTestRunner::class)
class StartLoginTest {
    private val device = Device()

    @Before
    fun setUp() {
        Device.setUp()
        Backend.reset()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun reachLogin(): LoginActivity {
        device.launch(SplashActivity::class.java)
        assertTrue("login screen", device.waitFor({ device.top() is LoginActivity }, 20000))
        return device.top() as LoginActivity
    }

    private fun logIn(login: LoginActivity, user: String, password: String) {
        login.findViewById<EditText>(R.id.usernameEditTxt).setText(user)
        login.findViewById<EditText>(R.id.passwordEditTxt).setText(password)
        login.findViewById<Button>(R.id.loginBtn).performClick()
    }

    private fun dialogWith(text: String): MaterialDialog? {
        device.waitFor({ (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString()?.contains(text) == true }, 20000)
        return (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.contentView?.text?.toString()?.contains(text) == true }
    }

    private fun reachMainTabs(): MainTabbedActivity {
        logIn(reachLogin(), "aisyah", "Staff#2024")
        assertTrue("main tabs", device.waitFor({
            (device.top() as? MainTabbedActivity)?.findViewById<BottomNavigationView>(R.id.tabNavigation)?.menu?.size() ?: 0 > 0
        }, 30000))
        return device.top() as MainTabbedActivity
    }

    @Test
    fun loginReachesMainTabsWithSessionStored() {
        val main = reachMainTabs()
        val tabs = main.findViewById<BottomNavigationView>(R.id.tabNavigation).menu
        assertEquals(string(R.string.claim), tabs.findItem(MainTabbedActivity.CLAIMS_TAB_INDEX).title)
        assertEquals("aisyah", SharedPreferenceManager.getInstance().getString("username"))
        assertTrue(ProfileManager.getInstance().accessToken.isNotEmpty())
        assertEquals("501", ProfileManager.getInstance().employeeId)
        assertEquals("Renradex Engineering Sdn Bhd", ProfileManager.getInstance().currentCompany?.companyName)
    }

    @Test
    fun wrongPasswordOrBlankFieldKeepsTheLoginScreen() {
        val login = reachLogin()
        logIn(login, "aisyah", "wrong")
        assertTrue(dialogWith(string(R.string.invalid_credentials)) != null)
        logIn(login, "aisyah", " ")
        assertTrue(dialogWith(string(R.string.enter_username_password)) != null)
        assertTrue(device.top() is LoginActivity)
        assertEquals("", ProfileManager.getInstance().accessToken)
    }

    @Test
    fun forgotPasswordShowsTheServersAnswer() {
        val login = reachLogin()
        login.findViewById<Button>(R.id.forgotPwdBtn).performClick()
        val input = ShadowDialog.getLatestDialog() as MaterialDialog
        input.inputEditText!!.setText("")
        input.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(dialogWith(string(R.string.enter_email)) != null)

        login.findViewById<Button>(R.id.forgotPwdBtn).performClick()
        val again = ShadowDialog.getLatestDialog() as MaterialDialog
        again.inputEditText!!.setText("AISYAH")
        again.getActionButton(DialogAction.POSITIVE).performClick()
        val success = dialogWith("a***@renradex.example")
        assertEquals(string(R.string.success), success?.titleView?.text?.toString())
    }

    @Test
    fun expiredSessionSendsTheUserToLoginAgain() {
        reachMainTabs()
        Backend.expireTokens()
        ProfileManager.getInstance().getUserSummary { }
        val ended = dialogWith(string(R.string.session_ended))!!
        ended.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue("login again", device.waitFor({ device.top() is LoginActivity }, 20000))
        logIn(device.top() as LoginActivity, "aisyah", "Staff#2024")
        assertTrue(device.waitFor({ device.top() is MainTabbedActivity }, 30000))
    }
}
