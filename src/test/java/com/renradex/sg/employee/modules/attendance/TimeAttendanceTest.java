package com.renradex.sg.employee.modules.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.renradex.sg.employee.modules.attendance.views.TimeAttendanceDashboardFragment;
import com.renradex.sg.employee.modules.attendance.views.WorkingHoursSettingsActivity;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.synnapps.carouselview.CarouselView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import pl.aprilapps.easyphotopicker.EasyImage;
import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Time Attendance tab: dashboard, working hours, own face registration, the manager's staff list and registrations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAttendanceTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        setUpDevice();
    }

    static void setUpDevice() {
        Device.setUp();
        Backend.reset();
        ProfileManager.getInstance().setFaceAuthenticationSettings(null);
        // kept by Robolectric across tests: Picasso's context (its provider, which the manifest merge would declare)
        // and FileProvider's roots in the previous test's data directory
        ReflectionHelpers.setStaticField(PicassoProvider.class, "context", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static boolean shows(Activity activity, String... wanted) {
        List<String> all = texts(activity.getWindow().getDecorView());
        return Arrays.stream(wanted).allMatch(w -> all.stream().anyMatch(t -> t.contains(w)));
    }

    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    /** The user pulls the list down. */
    static void pull(SwipeRefreshLayout refresher) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresher, "mListener").onRefresh();
    }

    private static String content(Dialog d) {
        return d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getContentView() != null
                ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    /** The showing dialog whose text holds the given text, once there is one. */
    static MaterialDialog dialogWith(Device device, String text) {
        device.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> content(d).contains(text)), 20000);
        return (MaterialDialog) ShadowDialog.getShownDialogs().stream().filter(d -> content(d).contains(text)).findFirst().orElse(null);
    }

    /** Waits for the dialog with this text and presses its positive button. */
    static void ok(Device device, int text) {
        MaterialDialog dialog = dialogWith(device, string(text));
        assertNotNull(string(text), dialog);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Logs in, opens the Time Attendance tab and waits for its face authentication settings. */
    static TimeAttendanceDashboardFragment attendanceTab(Device device, String user, String password) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(device, user, password);
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(MainTabbedActivity.TIME_ATTENDANCE_TAB_INDEX);
        TimeAttendanceDashboardFragment[] tab = new TimeAttendanceDashboardFragment[1];
        assertTrue("attendance tab", device.waitFor(() -> (tab[0] = (TimeAttendanceDashboardFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof TimeAttendanceDashboardFragment).findFirst().orElse(null)) != null
                && tab[0].isVisible() && ProfileManager.getInstance().getFaceAuthenticationSettings() != null
                && !((SwipeRefreshLayout) tab[0].getView().findViewById(R.id.refresher)).isRefreshing(), 20000));
        return tab[0];
    }

    static List<String> menuTitles(TimeAttendanceDashboardFragment tab) {
        List<String> out = new ArrayList<>();
        rows(tab.getView().findViewById(R.id.menusRecyclerView)).forEach(out::addAll);
        return out;
    }

    /** Taps the dashboard menu item with this title and waits for the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openMenu(Device device, TimeAttendanceDashboardFragment tab, int title, Class<T> screen) {
        RecyclerView menus = tab.getView().findViewById(R.id.menusRecyclerView);
        assertTrue("menu " + string(title), device.waitFor(() -> menuTitles(tab).contains(string(title)), 20000));
        for (int i = 0; i < menus.getChildCount(); i++) if (texts(menus.getChildAt(i)).contains(string(title))) menus.getChildAt(i).performClick();
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 20000));
        return (T) device.top();
    }

    /** The PNG of a seeded face registration. */
    static byte[] photo(int registrationId) {
        return Base64.getDecoder().decode(registration(registrationId).get("photo_content").getAsString());
    }

    static JsonObject registration(int id) {
        return Seed.find("face_registrations", "id", String.valueOf(id));
    }

    /** Take photo: the camera app writes the picture into the file it was given and returns OK. */
    private void takePhoto(FaceRegistrationActivity screen, byte[] png) throws Exception {
        screen.findViewById(R.id.takePhotoBtn).performClick();
        assertTrue("camera", device.waitFor(() -> EasyImage.lastlyTakenButCanceledPhoto(screen) != null, 10000));
        Files.write(EasyImage.lastlyTakenButCanceledPhoto(screen).toPath(), png);
        shadowOf(screen).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        assertTrue("photo taken", device.waitFor(() -> screen.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE, 10000));
        screen.findViewById(R.id.submitBtn).performClick();
    }

    private static int registrations(int staffId) {
        return Seed.where("face_registrations", "staff_id", String.valueOf(staffId)).size();
    }

    @Test
    public void dashboardLoadsFaceSettingsAndShowsTheMenuOfAStaff() {
        TimeAttendanceDashboardFragment tab = attendanceTab(device, "aisyah", "Staff#2024");
        assertEquals("fpp-key-7Qm2R8vX4k", ProfileManager.getInstance().getFaceAuthenticationSettings().getApiKey());
        assertEquals(Arrays.asList(string(R.string.working_hours_settings), string(R.string.face_registration),
                string(R.string.mobile_clocking)), menuTitles(tab));
        // without the settings the face items open nothing
        ProfileManager.getInstance().setFaceAuthenticationSettings(null);
        tab.menuItemClicked(1);
        device.waitFor(() -> false, 300);
        assertTrue(device.top() instanceof MainTabbedActivity);
    }

    @Test
    public void workingHoursShowsTheWeekAndTheEmptyText() {
        Seed.find("working_hours", "staff_id", "501").getAsJsonObject("schedule").getAsJsonObject("friday").add("end", null);
        WorkingHoursSettingsActivity hours = openMenu(device, attendanceTab(device, "aisyah", "Staff#2024"),
                R.string.working_hours_settings, WorkingHoursSettingsActivity.class);
        RecyclerView cards = hours.findViewById(R.id.cardViewRecyclerView);
        assertTrue(device.waitFor(() -> rows(cards).size() == 8, 20000));
        assertTrue(rows(cards).get(0).containsAll(Arrays.asList("Monthly", "Fixed")));
        assertTrue(rows(cards).get(1).containsAll(Arrays.asList("Monday", "09:00", "18:00", "60 minutes", "8.00 hours")));
        assertTrue(rows(cards).get(5).containsAll(Arrays.asList("Friday", "09:00", "(not set)", "90 minutes")));
        assertTrue(rows(cards).get(6).containsAll(Arrays.asList("Saturday", "Yes")));

        Seed.list("working_hours").remove(Seed.find("working_hours", "staff_id", "501"));
        pull(hours.findViewById(R.id.refresher));
        assertTrue(device.waitFor(() -> shows(hours, string(R.string.no_working_hours_settings_found)), 20000));
    }

    @Test
    public void ownRegistrationShowsTheApprovedPhotoAndRefusesAChange() throws Exception {
        FaceRegistrationActivity reg = openMenu(device, attendanceTab(device, "aisyah", "Staff#2024"),
                R.string.face_registration, FaceRegistrationActivity.class);
        assertTrue(device.waitFor(() -> shows(reg, string(R.string.approved), "Clear photo", "Nur Aisyah Rahman"), 20000));
        assertEquals(3, ((CarouselView) reg.findViewById(R.id.faceNotesView)).getPageCount());
        assertTrue(shows(reg, string(R.string.capture_photo_to_reg), string(R.string.check_with_manager)));
        assertEquals(View.GONE, reg.findViewById(R.id.updateBtn).getVisibility());

        takePhoto(reg, photo(4));
        assertNotNull(dialogWith(device, string(R.string.cannot_change_approved_photo)));
        assertEquals(2, registrations(501));
        reg.findViewById(R.id.photoImg).performClick();
        assertTrue("preview", device.waitFor(() -> device.top() instanceof ImagePreviewActivity, 10000));
    }

    @Test
    public void staffRegistersAfterACancelledPhotoThenMustWait() throws Exception {
        registration(2).addProperty("status", "0");
        FaceRegistrationActivity reg = openMenu(device, attendanceTab(device, "aisyah", "Staff#2024"),
                R.string.face_registration, FaceRegistrationActivity.class);
        assertTrue(device.waitFor(() -> shows(reg, string(R.string.cancelled)), 20000));
        takePhoto(reg, photo(4));
        ok(device, R.string.photo_registration_success);
        assertTrue(shows(reg, string(R.string.pending_approval)));
        assertEquals("3", registration(8).get("status").getAsString());
        assertEquals("Nur Aisyah Rahman", registration(8).get("created_by").getAsString());

        takePhoto(reg, photo(2));
        assertNotNull(dialogWith(device, string(R.string.got_pending_photo_registration)));
        assertEquals(3, registrations(501));
    }

    private AttendanceStaffsActivity staffList() {
        AttendanceStaffsActivity staffs = openMenu(device, attendanceTab(device, "daniel", "Manager#2024"), R.string.staffs, AttendanceStaffsActivity.class);
        assertTrue("all pages", device.waitFor(() -> rows(staffs.findViewById(R.id.staffsRecyclerView)).size() == 7
                && !((SwipeRefreshLayout) staffs.findViewById(R.id.refresher)).isRefreshing(), 20000));
        return staffs;
    }

    private static List<String> names(AttendanceStaffsActivity staffs) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(staffs.findViewById(R.id.staffsRecyclerView))) out.add(row.get(0));
        return out;
    }

    private static String status(AttendanceStaffsActivity staffs, String name) {
        return rows(staffs.findViewById(R.id.staffsRecyclerView)).stream().filter(r -> r.get(0).equals(name)).findFirst().get().get(1);
    }

    private FaceRegistrationActivity openRow(AttendanceStaffsActivity staffs, String name) {
        RecyclerView list = staffs.findViewById(R.id.staffsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).get(0).equals(name)) list.getChildAt(i).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof FaceRegistrationActivity, 10000));
        FaceRegistrationActivity reg = (FaceRegistrationActivity) device.top();
        assertTrue(device.waitFor(() -> shows(reg, name, string(R.string.capture_staff_photo_to_reg)), 20000));
        return reg;
    }

    /** Back from the staff's registration: the list shows the status it returned. */
    private void backTo(AttendanceStaffsActivity staffs, FaceRegistrationActivity reg, String name, int status) {
        reg.findViewById(R.id.backBtn).performClick();
        assertTrue(name, device.waitFor(() -> device.top() == staffs && string(status).equals(status(staffs, name)), 10000));
    }

    /** Picks the option in the single-choice dialog just shown, with a note, and confirms. */
    private void choose(String option, String note) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.getCustomView().findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) if (((RadioButton) group.getChildAt(i)).getText().toString().equals(option)) group.getChildAt(i).performClick();
        ((EditText) dialog.getCustomView().findViewById(R.id.notesTxt)).setText(note);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        device.pump();
    }

    @Test
    public void staffListSearchesSortsAndRefreshes() {
        AttendanceStaffsActivity staffs = staffList();
        staffs.findViewById(R.id.sortBtn).performClick();
        choose(string(R.string.name), "");
        assertEquals(Arrays.asList("Arjun Nair", "Daniel Tan Wei Ming", "Farah Iskandar", "Lim Mei Ling", "Nur Aisyah Rahman",
                "Siti Nurhaliza Hassan", "Tan Kok Wei"), names(staffs));
        staffs.findViewById(R.id.sortBtn).performClick();
        choose(string(R.string.status), "");
        assertEquals(Arrays.asList("Lim Mei Ling", "Daniel Tan Wei Ming", "Nur Aisyah Rahman", "Siti Nurhaliza Hassan",
                "Farah Iskandar", "Arjun Nair", "Tan Kok Wei"), names(staffs));
        assertEquals(string(R.string.rejected), status(staffs, "Arjun Nair"));
        assertEquals(string(R.string.not_registered), status(staffs, "Tan Kok Wei"));

        staffs.findViewById(R.id.searchBtn).performClick();
        ((EditText) staffs.findViewById(R.id.searchEditText)).setText("TAN");
        device.pump();
        assertEquals(Arrays.asList("Daniel Tan Wei Ming", "Tan Kok Wei"), names(staffs));
        staffs.findViewById(R.id.closeBtn).performClick();
        device.pump();
        assertEquals(7, names(staffs).size());
        assertEquals(View.GONE, staffs.findViewById(R.id.searchLayout).getVisibility());

        Seed.find("attendance_staff", "id", "507").addProperty("name", "Farah Iskandar Shah");
        pull(staffs.findViewById(R.id.refresher));
        assertTrue(device.waitFor(() -> names(staffs).contains("Farah Iskandar Shah") && names(staffs).size() == 7, 20000));
    }

    @Test
    public void managerApprovesAPendingPhotoAndTheListFollows() {
        AttendanceStaffsActivity staffs = staffList();
        FaceRegistrationActivity reg = openRow(staffs, "Lim Mei Ling");
        assertEquals(string(R.string.update), ((TextView) reg.findViewById(R.id.updateBtn)).getText().toString());
        reg.findViewById(R.id.updateBtn).performClick();
        choose(string(R.string.approved), "Looks good");
        ok(device, R.string.update_status_success);
        backTo(staffs, reg, "Lim Mei Ling", R.string.approved);
        assertEquals("4", registration(4).get("status").getAsString());
        assertEquals("Looks good", registration(4).get("remark").getAsString());
    }

    @Test
    public void managerCancelsOrReplacesApprovedPhotosAndRegistersAFirstOne() throws Exception {
        AttendanceStaffsActivity staffs = staffList();
        FaceRegistrationActivity reg = openRow(staffs, "Siti Nurhaliza Hassan");
        assertEquals(string(R.string.cancel), ((TextView) reg.findViewById(R.id.updateBtn)).getText().toString());
        reg.findViewById(R.id.updateBtn).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getInputEditText().setText("Left the site");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        ok(device, R.string.cancel_photo_reg_success);
        backTo(staffs, reg, "Siti Nurhaliza Hassan", R.string.cancelled);
        assertEquals("Left the site", registration(6).get("remark").getAsString());

        // an approved photo is cancelled, then the new one registered
        FaceRegistrationActivity own = openRow(staffs, "Nur Aisyah Rahman");
        takePhoto(own, photo(4));
        ok(device, R.string.photo_registration_success);
        backTo(staffs, own, "Nur Aisyah Rahman", R.string.pending_approval);
        assertEquals("0", registration(2).get("status").getAsString());

        // a staff never registered before
        FaceRegistrationActivity first = openRow(staffs, "Tan Kok Wei");
        takePhoto(first, photo(4));
        ok(device, R.string.photo_registration_success);
        backTo(staffs, first, "Tan Kok Wei", R.string.pending_approval);
        assertEquals(1, registrations(506));
    }
}
