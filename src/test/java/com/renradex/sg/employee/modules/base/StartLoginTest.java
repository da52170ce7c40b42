/*
 * Walks the app's start as a user would under Robolectric: launch the splash, wait for the login
 * screen, fill the form and wait for the main tabs. setUp runs Device.setUp and resets the Backend
 * before every test. string, content, dialogWith, logIn and reachMainTabs are public static so
 * other test classes reuse the same login path and dialog lookup; TimeAttendanceTest.tab starts
 * from reachMainTabs.
 */
package com.renradex.sg.employee.modules.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.data.ProfileManager;
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.base.views.SplashActivity;
import com.renradex.sg.employee.modules.home.views.HomeDashboardFragment;
import com.renradex.sg.employee.modules.home.views.RecentActivitiesActivity;
import com.renradex.sg.employee.modules.leaves.LeavesTest;
import com.renradex.sg.employee.modules.login.views.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Device;

/** The start as a user goes through it: splash, login, main tabs, password reset, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        Device.setUp();
        Backend.reset();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Unlike TimeAttendanceTest's version, this does not require the dialog to be showing, so an
     * already dismissed dialog can still match.
     */
    public static String content(Dialog dialog) {
        return dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : "";
    }

    /** The first shown dialog whose text holds the given text, once there is one. */
    public static MaterialDialog dialogWith(Device device, String text) {
        // The wait's result is ignored, so the return is null when no dialog holds the text in
        // time.
        device.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> content(d).contains(text)), 20000);
        return (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> content(d).contains(text)).findFirst().orElse(null);
    }

    private LoginActivity reachLogin() {
        device.launch(SplashActivity.class);
        assertTrue("login screen", device.waitFor(() -> device.top() instanceof LoginActivity, 20000));
        return (LoginActivity) device.top();
    }

    /**
     * Fills both fields and taps login without waiting; each caller waits for the outcome itself.
     */
    public static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.usernameEditTxt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText(password);
        ((Button) login.findViewById(R.id.loginBtn)).performClick();
    }

    /**
     * Null unless the main tabs are on top, so waits built on it keep polling until they are.
     */
    private static BottomNavigationView tabs(Device device) {
        return device.top() instanceof MainTabbedActivity ? device.top().findViewById(R.id.tabNavigation) : null;
    }

    /** Splash, login as the given user, main tabs loaded. */
    public static MainTabbedActivity reachMainTabs(Device device, String user, String password) {
        device.launch(SplashActivity.class);
        assertTrue("login screen", device.waitFor(() -> device.top() instanceof LoginActivity, 20000));
        logIn((LoginActivity) device.top(), user, password);
        // Menu items in the bottom navigation mean the main tabs finished loading after the login.
        assertTrue("main tabs", device.waitFor(() -> tabs(device) != null && tabs(device).getMenu().size() > 0, 30000));
        return (MainTabbedActivity) device.top();
    }

    @Test
    public void loginReachesMainTabsWithSessionStored() {
        MainTabbedActivity main = reachMainTabs(device, "aisyah", "Staff#2024");
        BottomNavigationView tabs = main.findViewById(R.id.tabNavigation);
        assertEquals(string(R.string.claim), tabs.getMenu().findItem(MainTabbedActivity.CLAIMS_TAB_INDEX).getTitle().toString());
        // A successful login stores the username in preferences and fills the profile with a
        // token, employee id 501 and the company.
        assertEquals("aisyah", SharedPreferenceManager.instance.getString("username"));
        assertTrue(!ProfileManager.getInstance().getAccessToken().isEmpty());
        assertEquals("501", ProfileManager.getInstance().getEmployeeId());
        assertEquals("Renradex Engineering Sdn Bhd", ProfileManager.getInstance().getCurrentCompany().getCompanyName());
    }

    @Test
    public void wrongPasswordOrBlankFieldKeepsTheLoginScreen() {
        LoginActivity login = reachLogin();
        logIn(login, "aisyah", "wrong");
        assertNotNull(dialogWith(device, string(R.string.invalid_credentials)));
        // A single-space password is treated as blank, giving the enter-username-and-password
        // message.
        logIn(login, "aisyah", " ");
        assertNotNull(dialogWith(device, string(R.string.enter_username_password)));
        assertTrue(device.top() instanceof LoginActivity);
        // After both failures no access token was stored.
        assertEquals("", ProfileManager.getInstance().getAccessToken());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity login = reachLogin();
        ((Button) login.findViewById(R.id.forgotPwdBtn)).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only the class part of the input type is compared; variation flags are masked out.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputEditText().getInputType() & InputType.TYPE_MASK_CLASS);
        input.getInputEditText().setText("");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertNotNull(dialogWith(device, string(R.string.enter_email)));

        ((Button) login.findViewById(R.id.forgotPwdBtn)).performClick();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getInputEditText().setText("AISYAH");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        // The server's answer for the username shows a masked email, found here by its masked
        // form.
        MaterialDialog success = dialogWith(device, "a***@renradex.example");
        assertEquals(string(R.string.success), success.getTitleView().getText().toString());
    }

    @Test
    public void expiredSessionOnAChildScreenSendsTheUserToLoginAndReloadsTheTabs() {
        HomeDashboardFragment home = LeavesTest.tab(device, "aisyah", MainTabbedActivity.HOME_TAB_INDEX, HomeDashboardFragment.class);
        MainTabbedActivity main = (MainTabbedActivity) device.top();
        // Tokens expire after the tabs loaded, so the child screen's next request fails.
        Backend.expireTokens();
        LeavesTest.open(device, home, string(R.string.recent_activities), RecentActivitiesActivity.class);
        // the child's failed request carries the way back to the login screen, which the main screen asks for
        dialogWith(device, string(R.string.session_ended)).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue("login again", device.waitFor(() -> device.top() instanceof LoginActivity, 20000));
        // Logging in again must return to the same main activity, now with new tabs in place of
        // the old home fragment.
        logIn((LoginActivity) device.top(), "aisyah", "Staff#2024");
        // the login's result reaches the main screen, which loads the session into new tabs
        assertTrue(device.waitFor(() -> device.top() == main && !main.isInvalidAccessDialogShown()
                && !main.getSupportFragmentManager().getFragments().contains(home) && tabs(device).getMenu().size() > 0, 30000));
    }
}
