package com.renradex.sg.employee.modules.attendance;

import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.app;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.attendanceTab;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.dialogWith;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.ok;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.photo;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.shows;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.data.ProfileManager;
import com.renradex.sg.employee.modules.attendance.views.MobileClockingActivity;
import com.renradex.sg.employee.modules.attendance.views.TimeAttendanceDashboardFragment;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** Mobile clocking as aisyah (staff 501, HQ at 3.1529,101.7077 within 150 m) does it from the Time Attendance tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileClockingTest {
    private final Device device = new Device();
    private long fixTime = 1_000_000L;

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        Device.setUp();
        Backend.reset();
        ProfileManager.getInstance().setFaceAuthenticationSettings(null);
        TimeAttendanceTest.hostLibraries();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The device's location fix (accuracy 10 m). */
    private void locate(double latitude, double longitude, boolean mock) {
        LocationManager lm = app().getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(10f);
        l.setTime(fixTime++);
        l.setMock(mock);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    private static JsonObject companySettings() {
        return Seed.find("companies", "id", "1").getAsJsonObject("settings");
    }

    /**
     * Opens mobile clocking. Its fused location client needs Google Play services, which this host lacks: the device's
     * one answers the last location from Android's LocationManager (set by locate()).
     */
    private MobileClockingActivity open(TimeAttendanceDashboardFragment tab) {
        MobileClockingActivity screen = TimeAttendanceTest.openMenu(device, tab, R.string.mobile_clocking, MobileClockingActivity.class);
        LocationManager lm = app().getSystemService(LocationManager.class);
        ReflectionHelpers.setField(screen, "locationProvider", Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getLastLocation")) throw new UnsupportedOperationException(method.getName());
                    return Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }));
        return screen;
    }

    /** Opens mobile clocking and waits for the clock button under the last timing. */
    private MobileClockingActivity clocking() {
        MobileClockingActivity screen = open(attendanceTab(device, "aisyah", "Staff#2024"));
        assertTrue("clock button", device.waitFor(() -> screen.findViewById(R.id.clockingBtn).getVisibility() == View.VISIBLE, 20000));
        return screen;
    }

    /** What the front camera sees. */
    private static void faceInFront(MobileClockingActivity screen, byte[] png) {
        PreviewView preview = screen.findViewById(R.id.previewView);
        preview.removeAllViews();
        ImageView face = new ImageView(screen);
        face.setScaleType(ImageView.ScaleType.FIT_XY);
        face.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        preview.addView(face, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** The camera card opens; the user presses the shutter. */
    private void shutter(MobileClockingActivity screen) {
        assertTrue("camera card", device.waitFor(() -> screen.findViewById(R.id.cameraCardView).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.previewView).getWidth() > 0, 10000));
        screen.findViewById(R.id.shutterBtn).performClick();
    }

    private static List<JsonObject> timings() {
        return Seed.where("time_attendance", "staff_id", "501");
    }

    private static JsonObject lastTiming() {
        return timings().stream().max(Comparator.comparingInt(t -> t.get("id").getAsInt())).orElse(null);
    }

    private static String button(MobileClockingActivity screen) {
        return ((Button) screen.findViewById(R.id.clockingBtn)).getText().toString();
    }

    private static int mapItems(MobileClockingActivity screen, String kind) {
        Object map = ReflectionHelpers.getField(screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment), "map");
        return ReflectionHelpers.<List<?>>getField(map, kind).size();
    }

    @Test
    public void clockInAndOutWithoutFaceRecognition() {
        // unknown face recognition setting: the companies are reloaded at the clock button, still unknown means off
        companySettings().remove("access_feature_face_recognition");
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        assertTrue(shows(screen, string(R.string.timed_out), "03 May 2024 06:10:02 PM"));
        assertEquals(string(R.string.time_in), button(screen));
        assertEquals(2, mapItems(screen, "markers"));
        assertEquals(2, mapItems(screen, "circles"));

        screen.findViewById(R.id.clockingBtn).performClick();
        ok(device, R.string.you_have_timed_in);
        assertTrue(device.waitFor(() -> string(R.string.time_out).equals(button(screen)), 10000));
        assertTrue(shows(screen, string(R.string.timed_in)));
        JsonObject entry = lastTiming();
        assertEquals(3, timings().size());
        assertEquals("1", entry.get("location_id").getAsString());
        assertTrue(entry.get("external_api_source").isJsonNull());

        screen.findViewById(R.id.clockingBtn).performClick();
        ok(device, R.string.you_have_timed_out);
        assertTrue(device.waitFor(() -> string(R.string.time_in).equals(button(screen)), 10000));
        assertEquals(3, timings().size());
        assertTrue(!lastTiming().get("time_out").isJsonNull());
    }

    @Test
    public void clockInWithFacePlusPlus() {
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        faceInFront(screen, photo(2));
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen);
        ok(device, R.string.you_have_timed_in);
        assertEquals("faceplusplus", lastTiming().get("external_api_source").getAsString());
        JsonObject report = Seed.list("reports").get(0).getAsJsonObject();
        assertEquals("Face Authentication", report.get("category").getAsString());
        assertTrue(report.get("request").getAsString().contains("ft-501-2"));
    }

    @Test
    public void clockInWithNodefluxAfterLiveness() {
        Seed.find("face_registrations", "id", "2").addProperty("type_method", "2");
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        faceInFront(screen, photo(2));
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen);
        ok(device, R.string.you_have_timed_in);
        assertEquals("nodeflux", lastTiming().get("external_api_source").getAsString());
        JsonObject report = Seed.list("reports").get(0).getAsJsonObject();
        assertTrue(report.get("other_info").getAsString().contains("liveness="));
    }

    @Test
    public void faceServiceErrorOrAnotherFaceThenTriedAgain() {
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        faceInFront(screen, photo(2));
        Seed.find("face_settings", "company_id", "1").addProperty("api_secret", "changed");
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen);
        ok(device, R.string.face_authentication_error);
        assertEquals("Face Authentication Error", Seed.list("reports").get(0).getAsJsonObject().get("category").getAsString());

        Seed.find("face_settings", "company_id", "1").addProperty("api_secret", "fpp-secret-N3wL9tZ6pD");
        faceInFront(screen, photo(4));
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen);
        ok(device, R.string.face_authentication_failed);
        assertEquals(2, timings().size());

        faceInFront(screen, photo(2));
        shutter(screen);
        ok(device, R.string.you_have_timed_in);
        assertEquals(3, timings().size());
    }

    @Test
    public void clockButtonRefusesWithoutLocationOutsideMockedOrRooted() {
        MobileClockingActivity screen = clocking();
        View clock = screen.findViewById(R.id.clockingBtn);
        clock.performClick();
        assertNotNull(dialogWith(device, string(R.string.no_current_location)));
        locate(3.20, 101.70, false);
        clock.performClick();
        assertNotNull(dialogWith(device, string(R.string.not_within_radius_error)));
        locate(3.1530, 101.7080, true);
        clock.performClick();
        assertNotNull(dialogWith(device, string(R.string.location_fake_error)));
        Settings.Secure.putString(app().getContentResolver(), "mock_location", "1");
        clock.performClick();
        assertNotNull(dialogWith(device, string(R.string.mock_location_enabled_error)));
        ShadowBuild.setTags("test-keys");
        clock.performClick();
        assertNotNull(dialogWith(device, string(R.string.device_is_rooted_error)));
        assertEquals(View.GONE, screen.findViewById(R.id.cameraCardView).getVisibility());
        assertEquals(2, timings().size());
    }

    @Test
    public void registrationStateDecidesWhetherClockingOpens() {
        companySettings().addProperty("nodeflux_is_applied", true);
        TimeAttendanceDashboardFragment tab = attendanceTab(device, "aisyah", "Staff#2024");
        Seed.find("face_registrations", "id", "2").addProperty("status", "3");
        expectClosedWith(tab, R.string.attendance_face_reg_not_approved);
        Seed.find("face_registrations", "id", "2").addProperty("status", "4");
        Seed.find("attendance_settings", "staff_id", "501").addProperty("device_staff", false);
        expectClosedWith(tab, R.string.cannot_use_mobile_clocking);
        for (JsonElement reg : Seed.where("face_registrations", "staff_id", "501")) Seed.list("face_registrations").remove(reg);
        expectClosedWith(tab, R.string.face_migration_failed);
        for (JsonElement t : timings()) Seed.list("time_attendance").remove(t);
        expectClosedWith(tab, R.string.face_not_registered);
    }

    private void expectClosedWith(TimeAttendanceDashboardFragment tab, int message) {
        MobileClockingActivity screen = open(tab);
        ok(device, message);
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.statusCardView).getVisibility());
    }
}
