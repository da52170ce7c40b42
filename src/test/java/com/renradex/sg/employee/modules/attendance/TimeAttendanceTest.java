/*
 * Drives the Time Attendance tab end to end under Robolectric. Each test logs in through
 * StartLoginTest.reachMainTabs, selects the tab and opens a menu screen by tapping its row; it
 * then edits Seed records and checks both the rendered texts and the records the app wrote back.
 * Screens are read by walking visible TextViews (texts, rows, shows), and dialogs are found by
 * their content text among Robolectric's shown dialogs. setUp fixes the time zone, clears the
 * cached face settings and FileProvider roots and grants permissions; tearDown restores the zone.
 * Clocking tests feed GPS fixes through the shadow LocationManager and put a registration photo
 * into the camera preview before pressing the shutter.
 */
package com.renradex.sg.employee.modules.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.data.ProfileManager;
import com.renradex.sg.employee.modules.attendance.views.AttendanceStaffsActivity;
import com.renradex.sg.employee.modules.attendance.views.FaceRegistrationActivity;
import com.renradex.sg.employee.modules.attendance.views.MobileClockingActivity;
import com.renradex.sg.employee.modules.attendance.views.TimeAttendanceDashboardFragment;
import com.renradex.sg.employee.modules.attendance.views.WorkingHoursSettingsActivity;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.leaves.LeavesTest;
import com.synnapps.carouselview.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import pl.aprilapps.easyphotopicker.EasyImage;
import stubs.backend.Seed;
import stubs.host.Device;

/**
 * The Time Attendance tab: dashboard, working hours, own face registration, the manager's staff list and registrations,
 * mobile clocking (aisyah, staff 501: HQ at 3.1529,101.7077 within 150 m; the device in Kuala Lumpur).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAttendanceTest {
    /**
     * A new Device for each test instance; every helper below waits on it and reads the top
     * activity through it.
     */
    private final Device device = new Device();
    /**
     * Captured when the instance is built, before setUp replaces the default, so tearDown can put
     * the original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * The application's LocationManager, whose shadow locate() uses to enable GPS and push fixes.
     */
    private final LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    @Before
    public void setUp() {
        // Kuala Lumpur time makes the times the app renders, such as the last time-out text
        // checked in clockInAndOutWithoutFaceRecognition, come out in local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        // Runs the same preparation the leave tests use before each test.
        LeavesTest.start();
        // tab() polls until getFaceAuthenticationSettings is non-null, so clearing it here makes
        // that wait prove the dashboard loaded the settings again.
        ProfileManager.getInstance().setFaceAuthenticationSettings(null);
        // this test's application for FileProvider (it keeps the roots of the previous test's data directory)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Granted up front so location, camera and gallery prompts do not stop the flows; the
        // own-registration test denies CAMERA itself and grants it back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Restores the zone so later tests in the same JVM see the original default.
        TimeZone.setDefault(zone);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Collects the text of each visible TextView under the view, depth first in child order. A
     * null or non-VISIBLE view adds nothing, and neither do its children, so hidden sections never
     * match.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        // The instanceof check sits in the loop condition, so for a plain view the loop ends at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * True only when each wanted string is a substring of some visible text in the window; one
     * text may satisfy several wanted strings, and with no wanted strings the result is true.
     */
    private static boolean shows(Activity activity, String... wanted) {
        List<String> all = texts(activity.getWindow().getDecorView());
        return Arrays.stream(wanted).allMatch(w -> all.stream().anyMatch(t -> t.contains(w)));
    }

    /**
     * One list of texts per attached child, so only rows that are currently laid out are returned.
     */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    /**
     * Clicks every attached row whose first visible text equals the given text exactly, so a menu
     * title or staff name must be the row's leading text.
     */
    private static void tap(RecyclerView list, String first) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).get(0).equals(first)) row.performClick();
        }
    }

    /**
     * Calls the SwipeRefreshLayout's private listener directly, which runs the screen's reload as
     * a pull would, without simulating the drag.
     */
    private static void pull(View refresher) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresher, "mListener").onRefresh();
    }

    /**
     * Empty unless the dialog is showing, is a MaterialDialog and has a content view, so dialogs
     * dismissed in earlier steps never match.
     */
    private static String content(Dialog d) {
        return d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    /**
     * Returns the first showing dialog whose content holds the resource text; the result of the
     * wait is not checked, so this is null when none appears in time.
     */
    private MaterialDialog dialog(int text) {
        device.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> content(d).contains(string(text))), 20000);
        return (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> content(d).contains(string(text))).findFirst().orElse(null);
    }

    /**
     * Asserts the dialog appeared, using its text as the failure message, and then presses its
     * positive button.
     */
    private void ok(int text) {
        assertNotNull(string(text), dialog(text));
        dialog(text).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Logs in, switches to Time Attendance and waits until the fragment is attached, the face
     * settings are back in ProfileManager and the refresher has stopped.
     */
    private TimeAttendanceDashboardFragment tab(String user, String password) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(device, user, password);
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(MainTabbedActivity.TIME_ATTENDANCE_TAB_INDEX);
        // A one-element array lets the lambda hand the found fragment out of the wait.
        TimeAttendanceDashboardFragment[] tab = new TimeAttendanceDashboardFragment[1];
        assertTrue("tab", device.waitFor(() -> (tab[0] = (TimeAttendanceDashboardFragment) main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof TimeAttendanceDashboardFragment).findFirst().orElse(null)) != null
                && ProfileManager.getInstance().getFaceAuthenticationSettings() != null
                && !((SwipeRefreshLayout) tab[0].getView().findViewById(R.id.refresher)).isRefreshing(), 20000));
        return tab[0];
    }

    /**
     * Flattens the texts of all menu rows into one list, so a staff's menu compares directly to
     * the three titles in order.
     */
    private static List<String> menu(TimeAttendanceDashboardFragment tab) {
        List<String> out = new ArrayList<>();
        rows(tab.getView().findViewById(R.id.menusRecyclerView)).forEach(out::addAll);
        return out;
    }

    /**
     * Waits for the title in the menu, taps its row and waits for the given activity class on top;
     * each assertion message names the title or screen that did not appear.
     */
    private <T extends Activity> T open(TimeAttendanceDashboardFragment tab, int title, Class<T> screen) {
        assertTrue(string(title), device.waitFor(() -> menu(tab).contains(string(title)), 20000));
        tap(tab.getView().findViewById(R.id.menusRecyclerView), string(title));
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 20000));
        return screen.cast(device.top());
    }

    private static JsonObject registration(int id) {
        return Seed.find("face_registrations", "id", "" + id);
    }

    /**
     * The seeded registration photo decoded from Base64; submitPhoto uses it as the camera's
     * picture and shutter as the face in front of the camera.
     */
    private static byte[] photo(int registration) {
        return Base64.getDecoder().decode(registration(registration).get("photo_content").getAsString());
    }

    /** Take photo (the camera app writes the picture into the file it was given), then submit. */
    private void submitPhoto(FaceRegistrationActivity screen, int registration) throws Exception {
        screen.findViewById(R.id.takePhotoBtn).performClick();
        // Waits until EasyImage reports the file it prepared for the camera, which means the
        // capture was started.
        assertTrue("camera", device.waitFor(() -> EasyImage.lastlyTakenButCanceledPhoto(screen) != null, 10000));
        // Writes the photo into that file as a camera app would, before the result is delivered.
        Files.write(EasyImage.lastlyTakenButCanceledPhoto(screen).toPath(), photo(registration));
        // The OK result carries no data, so the picture can only come from the file written above.
        shadowOf(screen).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        // Waiting for the submit button ensures the taken photo was handled before submitting.
        assertTrue("photo", device.waitFor(() -> screen.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE, 10000));
        screen.findViewById(R.id.submitBtn).performClick();
    }

    /**
     * Counts the seeded registrations of one staff id, including those the app added.
     */
    private static int registrations(int staffId) {
        return Seed.where("face_registrations", "staff_id", "" + staffId).size();
    }

    @Test
    public void dashboardLoadsFaceSettingsAndShowsTheMenuOfAStaff() {
        TimeAttendanceDashboardFragment tab = tab("aisyah", "Staff#2024");
        // The dashboard must have stored the API key from the seeded face settings.
        assertEquals("fpp-key-7Qm2R8vX4k", ProfileManager.getInstance().getFaceAuthenticationSettings().getApiKey());
        // A staff user sees exactly these three entries in this order, without the manager's
        // Staffs entry.
        assertEquals(Arrays.asList(string(R.string.working_hours_settings), string(R.string.face_registration),
                string(R.string.mobile_clocking)), menu(tab));
    }

    @Test
    public void workingHoursShowsTheWeekAndTheEmptyText() {
        // Removing Friday's end time makes that card show (not set) instead of a time.
        Seed.find("working_hours", "staff_id", "501").getAsJsonObject("schedule").getAsJsonObject("friday").add("end", null);
        WorkingHoursSettingsActivity hours = open(tab("aisyah", "Staff#2024"), R.string.working_hours_settings, WorkingHoursSettingsActivity.class);
        RecyclerView cards = hours.findViewById(R.id.cardViewRecyclerView);
        // Eight cards: a summary card, then the days from Monday at index 1 to Sunday at index 7.
        assertTrue(device.waitFor(() -> rows(cards).size() == 8, 20000));
        assertTrue(rows(cards).get(0).containsAll(Arrays.asList("Monthly", "Fixed")));
        // The expected 8.00 hours matches 09:00 to 18:00, which is 9 hours, less the 60-minute
        // break.
        assertTrue(rows(cards).get(1).containsAll(Arrays.asList("Monday", "09:00", "18:00", "60 minutes", "8.00 hours")));
        // With no end time, no hour total is expected for Friday; only the start, the missing end
        // and the 90-minute break are checked.
        assertTrue(rows(cards).get(5).containsAll(Arrays.asList("Friday", "09:00", "(not set)", "90 minutes")));
        assertTrue(rows(cards).get(6).containsAll(Arrays.asList("Saturday", "Yes")));

        // With the staff's working-hours record gone, a pull must switch the screen to the empty
        // text.
        Seed.list("working_hours").remove(Seed.find("working_hours", "staff_id", "501"));
        pull(hours.findViewById(R.id.refresher));
        assertTrue(device.waitFor(() -> shows(hours, string(R.string.no_working_hours_settings_found)), 20000));
    }

    @Test
    public void ownRegistrationShowsTheApprovedPhotoAndRefusesAChange() throws Exception {
        FaceRegistrationActivity reg = open(tab("aisyah", "Staff#2024"), R.string.face_registration, FaceRegistrationActivity.class);
        // Aisyah's seeded registration is approved, so the screen shows that status and her name,
        // and the update button stays hidden.
        assertTrue(device.waitFor(() -> shows(reg, string(R.string.approved), "Clear photo", "Nur Aisyah Rahman"), 20000));
        assertEquals(3, ((CarouselView) reg.findViewById(R.id.faceNotesView)).getPageCount());
        assertTrue(shows(reg, string(R.string.capture_photo_to_reg), string(R.string.check_with_manager)));
        assertEquals(View.GONE, reg.findViewById(R.id.updateBtn).getVisibility());

        // the camera refused, photos allowed: no camera is opened
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        reg.findViewById(R.id.takePhotoBtn).performClick();
        // The permission request comes from another activity placed over reg, so the test waits
        // for a new top activity with a recorded request.
        assertTrue("asked", device.waitFor(() -> device.top() != reg && shadowOf(device.top()).getLastRequestedPermission() != null, 10000));
        Activity asking = device.top();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Answers every requested permission with DENIED, in the order requested, as after a
        // user's refusal.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(device.waitFor(() -> device.top() == reg, 10000));
        assertNull(EasyImage.lastlyTakenButCanceledPhoto(reg));
        // CAMERA is granted back so submitPhoto below can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // A new photo over an approved one is refused, and the count of 2 seeded records for staff
        // 501 stays unchanged.
        submitPhoto(reg, 4);
        assertNotNull(dialog(R.string.cannot_change_approved_photo));
        assertEquals(2, registrations(501));
        // Tapping the shown photo opens the full-screen preview.
        reg.findViewById(R.id.photoImg).performClick();
        assertTrue("preview", device.waitFor(() -> device.top() instanceof ImagePreviewActivity, 10000));
    }

    @Test
    public void staffRegistersAfterACancelledPhotoThenMustWait() throws Exception {
        // Status 0 on the approved record is shown as cancelled, which allows a new registration.
        registration(2).addProperty("status", "0");
        FaceRegistrationActivity reg = open(tab("aisyah", "Staff#2024"), R.string.face_registration, FaceRegistrationActivity.class);
        assertTrue(device.waitFor(() -> shows(reg, string(R.string.cancelled)), 20000));
        submitPhoto(reg, 4);
        ok(R.string.photo_registration_success);
        assertTrue(shows(reg, string(R.string.pending_approval)));
        // The new registration is stored as id 8 with status 3, the value shown as pending
        // approval, and created_by holds the staff's own name.
        assertEquals("3", registration(8).get("status").getAsString());
        assertEquals("Nur Aisyah Rahman", registration(8).get("created_by").getAsString());

        // A second submission while one is pending is refused; the count stays 3, the two seeded
        // records plus id 8.
        submitPhoto(reg, 2);
        assertNotNull(dialog(R.string.got_pending_photo_registration));
        assertEquals(3, registrations(501));
    }

    /** Daniel (time attendance approver) opens Staffs: all pages of the company's 7 staff. */
    private AttendanceStaffsActivity staffs() {
        // Daniel's dashboard lists Staffs, which a staff's menu does not.
        AttendanceStaffsActivity staffs = open(tab("daniel", "Manager#2024"), R.string.staffs, AttendanceStaffsActivity.class);
        // Requiring all 7 rows and a stopped refresher makes later list pages loaded before any
        // check.
        assertTrue("all pages", device.waitFor(() -> rows(staffs.findViewById(R.id.staffsRecyclerView)).size() == 7
                && !((SwipeRefreshLayout) staffs.findViewById(R.id.refresher)).isRefreshing(), 20000));
        return staffs;
    }

    /**
     * The first text of each attached row, the staff name.
     */
    private static List<String> names(AttendanceStaffsActivity staffs) {
        List<String> out = new ArrayList<>();
        rows(staffs.findViewById(R.id.staffsRecyclerView)).forEach(row -> out.add(row.get(0)));
        return out;
    }

    private static String status(AttendanceStaffsActivity staffs, String name) {
        // The second text of the first row named as given; Optional.get throws
        // NoSuchElementException when no row matches.
        return rows(staffs.findViewById(R.id.staffsRecyclerView)).stream().filter(r -> r.get(0).equals(name)).findFirst().get().get(1);
    }

    /**
     * Waits for the registration screen in staff mode, recognised by the staff's name together
     * with the capture-staff prompt.
     */
    private FaceRegistrationActivity openStaff(AttendanceStaffsActivity staffs, String name) {
        tap(staffs.findViewById(R.id.staffsRecyclerView), name);
        assertTrue(device.waitFor(() -> device.top() instanceof FaceRegistrationActivity
                && shows(device.top(), name, string(R.string.capture_staff_photo_to_reg)), 20000));
        return (FaceRegistrationActivity) device.top();
    }

    /**
     * Waits until the list is on top again and shows the expected status text for that staff,
     * proving the list reloaded the change.
     */
    private void back(AttendanceStaffsActivity staffs, FaceRegistrationActivity reg, String name, int status) {
        reg.findViewById(R.id.backBtn).performClick();
        assertTrue(name, device.waitFor(() -> device.top() == staffs && string(status).equals(status(staffs, name)), 10000));
    }

    /**
     * Works on the latest dialog, a radio chooser with a notes box: clicks each option whose texts
     * hold the wanted one, sets the note, confirms, then pumps so the result is applied before the
     * caller reads the screen.
     */
    private void choose(int option, String note) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.getCustomView().findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) if (texts(group.getChildAt(i)).contains(string(option))) group.getChildAt(i).performClick();
        ((EditText) dialog.getCustomView().findViewById(R.id.notesTxt)).setText(note);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        device.pump();
    }

    @Test
    public void staffListSearchesSortsAndRefreshes() {
        AttendanceStaffsActivity staffs = staffs();
        staffs.findViewById(R.id.sortBtn).performClick();
        // Sorting by name gives the full names in alphabetical order.
        choose(R.string.name, "");
        assertEquals(Arrays.asList("Arjun Nair", "Daniel Tan Wei Ming", "Farah Iskandar", "Lim Mei Ling", "Nur Aisyah Rahman",
                "Siti Nurhaliza Hassan", "Tan Kok Wei"), names(staffs));
        staffs.findViewById(R.id.sortBtn).performClick();
        // Sorting by status puts Lim Mei Ling, whose photo is pending, first and Tan Kok Wei, who
        // never registered, last.
        choose(R.string.status, "");
        assertEquals(Arrays.asList("Lim Mei Ling", "Daniel Tan Wei Ming", "Nur Aisyah Rahman", "Siti Nurhaliza Hassan",
                "Farah Iskandar", "Arjun Nair", "Tan Kok Wei"), names(staffs));
        assertEquals(string(R.string.rejected), status(staffs, "Arjun Nair"));
        assertEquals(string(R.string.not_registered), status(staffs, "Tan Kok Wei"));

        staffs.findViewById(R.id.searchBtn).performClick();
        ((EditText) staffs.findViewById(R.id.searchEditText)).setText("TAN");
        device.pump();
        // The search ignores case: TAN matches Tan in both names.
        assertEquals(Arrays.asList("Daniel Tan Wei Ming", "Tan Kok Wei"), names(staffs));
        staffs.findViewById(R.id.closeBtn).performClick();
        device.pump();
        // Closing the search restores all 7 rows and hides the search bar.
        assertEquals(7, names(staffs).size());
        assertEquals(View.GONE, staffs.findViewById(R.id.searchLayout).getVisibility());

        // Renaming staff 507 and refreshing must show the new name with still 7 rows, so the
        // reload replaces rows instead of appending them.
        Seed.find("attendance_staff", "id", "507").addProperty("name", "Farah Iskandar Shah");
        pull(staffs.findViewById(R.id.refresher));
        assertTrue(device.waitFor(() -> names(staffs).contains("Farah Iskandar Shah") && names(staffs).size() == 7, 20000));
    }

    @Test
    public void managerApprovesAPendingPhotoAndTheListFollows() {
        AttendanceStaffsActivity staffs = staffs();
        FaceRegistrationActivity reg = openStaff(staffs, "Lim Mei Ling");
        // A pending registration offers Update, which opens the status chooser.
        assertEquals(string(R.string.update), ((TextView) reg.findViewById(R.id.updateBtn)).getText().toString());
        reg.findViewById(R.id.updateBtn).performClick();
        choose(R.string.approved, "Looks good");
        ok(R.string.update_status_success);
        back(staffs, reg, "Lim Mei Ling", R.string.approved);
        // Approval stores status 4 and the note as remark on registration 4, Lim Mei Ling's
        // record.
        assertEquals("4", registration(4).get("status").getAsString());
        assertEquals("Looks good", registration(4).get("remark").getAsString());
    }

    @Test
    public void managerCancelsOrReplacesApprovedPhotosAndRegistersAFirstOne() throws Exception {
        AttendanceStaffsActivity staffs = staffs();
        FaceRegistrationActivity reg = openStaff(staffs, "Siti Nurhaliza Hassan");
        // An approved registration offers Cancel, which asks for a reason in an input dialog.
        assertEquals(string(R.string.cancel), ((TextView) reg.findViewById(R.id.updateBtn)).getText().toString());
        reg.findViewById(R.id.updateBtn).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getInputEditText().setText("Left the site");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        ok(R.string.cancel_photo_reg_success);
        back(staffs, reg, "Siti Nurhaliza Hassan", R.string.cancelled);
        // The reason is saved as remark on registration 6, Siti's record.
        assertEquals("Left the site", registration(6).get("remark").getAsString());

        // an approved photo is cancelled, then the new one registered
        FaceRegistrationActivity own = openStaff(staffs, "Nur Aisyah Rahman");
        submitPhoto(own, 4);
        ok(R.string.photo_registration_success);
        back(staffs, own, "Nur Aisyah Rahman", R.string.pending_approval);
        // The replaced record 2 now holds status 0, the value stored for cancelled.
        assertEquals("0", registration(2).get("status").getAsString());

        // a staff never registered before
        FaceRegistrationActivity first = openStaff(staffs, "Tan Kok Wei");
        submitPhoto(first, 4);
        ok(R.string.photo_registration_success);
        back(staffs, first, "Tan Kok Wei", R.string.pending_approval);
        // Staff 506 had no record before; exactly one now exists.
        assertEquals(1, registrations(506));
    }

    // ---- mobile clocking ----

    private void locate(double latitude, double longitude, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(10f);
        // The mock flag lets a test present a faked fix, which the clock button must refuse.
        l.setMock(mock);
        // Enables the GPS provider so the simulated fix is delivered as from an active GPS.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(l);
    }

    private static JsonObject companySettings() {
        return Seed.find("companies", "id", "1").getAsJsonObject("settings");
    }

    private MobileClockingActivity clocking(TimeAttendanceDashboardFragment tab) {
        return open(tab, R.string.mobile_clocking, MobileClockingActivity.class);
    }

    private MobileClockingActivity clocking() {
        MobileClockingActivity screen = clocking(tab("aisyah", "Staff#2024"));
        // Opens clocking as aisyah and waits for the clock button to become visible before any
        // test presses it.
        assertTrue("clock", device.waitFor(() -> screen.findViewById(R.id.clockingBtn).getVisibility() == View.VISIBLE, 20000));
        return screen;
    }

    /** The camera card opens in front of this face; the user presses the shutter. */
    private void shutter(MobileClockingActivity screen, int registration) {
        // The PreviewView's children are replaced by an ImageView stretched over the whole
        // preview, so the registration photo is what the camera card captures.
        PreviewView preview = screen.findViewById(R.id.previewView);
        ImageView face = new ImageView(screen);
        face.setScaleType(ImageView.ScaleType.FIT_XY);
        face.setImageBitmap(BitmapFactory.decodeByteArray(photo(registration), 0, photo(registration).length));
        preview.removeAllViews();
        // -1 is MATCH_PARENT for both width and height.
        preview.addView(face, -1, -1);
        // Requires the camera card to be visible and the preview laid out with a non-zero width,
        // so a capture has pixels to read.
        assertTrue("camera", device.waitFor(() -> screen.findViewById(R.id.cameraCardView).getVisibility() == View.VISIBLE
                && preview.getWidth() > 0, 10000));
        screen.findViewById(R.id.shutterBtn).performClick();
    }

    /**
     * Staff 501's attendance records in seed order; the last one is the newest added.
     */
    private static List<JsonObject> timings() {
        return Seed.where("time_attendance", "staff_id", "501");
    }

    private static JsonObject lastTiming() {
        return timings().get(timings().size() - 1);
    }

    private static String button(MobileClockingActivity screen) {
        return ((TextView) screen.findViewById(R.id.clockingBtn)).getText().toString();
    }

    private static int onMap(MobileClockingActivity screen, String kind) {
        // Reads the map fragment's private map field and counts the list stored under the given
        // field name, such as markers or circles.
        Object map = ReflectionHelpers.getField(screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment), "map");
        return ReflectionHelpers.<List<?>>getField(map, kind).size();
    }

    /** A report the face compare sent (in order), once the server has it. */
    private String report(int index, String field) {
        // Waits until the reports list has more entries than the index asked for.
        assertTrue("report", device.waitFor(() -> Seed.list("reports").size() > index, 10000));
        return Seed.list("reports").get(index).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void clockInAndOutWithoutFaceRecognition() {
        // an unknown face recognition setting: companies reloaded at the clock button, still unknown means off
        companySettings().remove("access_feature_face_recognition");
        // 3.1530,101.7080 lies about 35 m from HQ (about 11 m north, 33 m east), inside the 150 m
        // radius.
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        // The last seeded record is timed out, so the button offers time in.
        assertTrue(shows(screen, string(R.string.timed_out), "03 May 2024 06:10:02 PM"));
        assertEquals(string(R.string.time_in), button(screen));
        assertEquals(2, onMap(screen, "markers"));
        assertEquals(2, onMap(screen, "circles"));

        screen.findViewById(R.id.clockingBtn).performClick();
        ok(R.string.you_have_timed_in);
        assertTrue(device.waitFor(() -> string(R.string.time_out).equals(button(screen)) && shows(screen, string(R.string.timed_in)), 10000));
        // Clocking in adds a third record to the two seeded ones, at location 1 and with no
        // external face service.
        assertEquals(3, timings().size());
        assertEquals("1", lastTiming().get("location_id").getAsString());
        assertTrue(lastTiming().get("external_api_source").isJsonNull());

        screen.findViewById(R.id.clockingBtn).performClick();
        ok(R.string.you_have_timed_out);
        assertTrue(device.waitFor(() -> string(R.string.time_in).equals(button(screen)), 10000));
        // Clocking out fills time_out on that same record.
        assertTrue(!lastTiming().get("time_out").isJsonNull());
    }

    @Test
    public void clockInWithNodefluxAfterLiveness() {
        // type_method 2 on the approved registration selects the nodeflux path, recorded in
        // external_api_source.
        registration(2).addProperty("type_method", "2");
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, 2);
        ok(R.string.you_have_timed_in);
        assertEquals("nodeflux", lastTiming().get("external_api_source").getAsString());
        // The report sent by the face compare carries a liveness entry in other_info.
        assertTrue(report(0, "other_info").contains("liveness="));
    }

    @Test
    public void clockInWithFacePlusPlusAfterAServiceErrorAndAnotherFace() {
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        JsonObject faceSettings = Seed.find("face_settings", "company_id", "1");
        // A changed api_secret makes the face service call fail, shown as the authentication error
        // and sent as the first report.
        faceSettings.addProperty("api_secret", "changed");
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, 2);
        ok(R.string.face_authentication_error);
        assertEquals("Face Authentication Error", report(0, "category"));

        faceSettings.addProperty("api_secret", "fpp-secret-N3wL9tZ6pD");
        screen.findViewById(R.id.clockingBtn).performClick();
        // Registration 4's photo is a different face, so the compare fails and the record count
        // stays 2.
        shutter(screen, 4);
        ok(R.string.face_authentication_failed);
        assertEquals(2, timings().size());
        // Without another clock tap, the camera card is used again, now with aisyah's own photo.
        shutter(screen, 2);
        ok(R.string.you_have_timed_in);
        assertEquals(3, timings().size());
        assertEquals("faceplusplus", lastTiming().get("external_api_source").getAsString());
        assertTrue(report(1, "request").contains("ft-501-2"));
    }

    @Test
    public void clockButtonRefusesWithoutLocationOutsideMockedOrRooted() {
        MobileClockingActivity screen = clocking();
        View clock = screen.findViewById(R.id.clockingBtn);
        clock.performClick();
        // Each refusal shows its own dialog, checked in order; the first comes from having no fix
        // at all.
        assertNotNull(dialog(R.string.no_current_location));
        // 3.20,101.70 is about 5.3 km from HQ, far outside the 150 m radius.
        locate(3.20, 101.70, false);
        clock.performClick();
        assertNotNull(dialog(R.string.not_within_radius_error));
        // A fix inside the radius but flagged as mock is refused.
        locate(3.1530, 101.7080, true);
        clock.performClick();
        assertNotNull(dialog(R.string.location_fake_error));
        // Setting the secure mock_location value to 1 gives its own refusal.
        Settings.Secure.putString(screen.getContentResolver(), "mock_location", "1");
        clock.performClick();
        assertNotNull(dialog(R.string.mock_location_enabled_error));
        // test-keys in Build.TAGS is reported as a rooted device.
        ShadowBuild.setTags("test-keys");
        clock.performClick();
        assertNotNull(dialog(R.string.device_is_rooted_error));
        // None of these refusals opens the camera card or adds a record to the two seeded ones.
        assertEquals(View.GONE, screen.findViewById(R.id.cameraCardView).getVisibility());
        assertEquals(2, timings().size());
    }

    @Test
    public void registrationStateDecidesWhetherClockingOpens() {
        // nodeflux_is_applied is set for the company before login so the dashboard loads it.
        companySettings().addProperty("nodeflux_is_applied", true);
        TimeAttendanceDashboardFragment tab = tab("aisyah", "Staff#2024");
        // Status 3, pending approval, must close clocking with the not-approved message.
        registration(2).addProperty("status", "3");
        closedWith(tab, R.string.attendance_face_reg_not_approved);
        registration(2).addProperty("status", "4");
        // With an approved photo, device_staff false for the staff gives the cannot-use message.
        Seed.find("attendance_settings", "staff_id", "501").addProperty("device_staff", false);
        closedWith(tab, R.string.cannot_use_mobile_clocking);
        // With no registrations but time records left, the message is the migration failure; once
        // the records are removed too, it is face not registered.
        Seed.list("face_registrations").remove(registration(1));
        Seed.list("face_registrations").remove(registration(2));
        closedWith(tab, R.string.face_migration_failed);
        timings().forEach(t -> Seed.list("time_attendance").remove(t));
        closedWith(tab, R.string.face_not_registered);
    }

    /**
     * Opens clocking, confirms the expected message, waits for the main tabs to return and checks
     * that the closed screen never showed its status card.
     */
    private void closedWith(TimeAttendanceDashboardFragment tab, int message) {
        MobileClockingActivity screen = clocking(tab);
        ok(message);
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.statusCardView).getVisibility());
    }
}
