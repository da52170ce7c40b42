package com.renradex.sg.employee.modules.attendance;

import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.attendanceTab;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.dialogWith;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.ok;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.photo;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.registration;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.shows;
import static com.renradex.sg.employee.modules.attendance.TimeAttendanceTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.attendance.views.MobileClockingActivity;
import com.renradex.sg.employee.modules.attendance.views.TimeAttendanceDashboardFragment;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import stubs.backend.Seed;
import stubs.host.Device;

/** Mobile clocking as aisyah (staff 501; HQ at 3.1529,101.7077 within 150 m) does it from the Time Attendance tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileClockingTest {
    private final Device device = new Device();
    private final TimeZone zone = TimeZone.getDefault();
    private final LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        TimeAttendanceTest.setUpDevice();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The device's location fix, 10 m accurate. */
    private void locate(double latitude, double longitude, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(10f);
        l.setMock(mock);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(l);
    }

    private static JsonObject companySettings() {
        return Seed.find("companies", "id", "1").getAsJsonObject("settings");
    }

    /**
     * Opens mobile clocking. Its fused location client needs Google Play services, which this host lacks: the device's
     * client answers from Android's LocationManager (set by locate()).
     */
    private MobileClockingActivity open(TimeAttendanceDashboardFragment tab) {
        MobileClockingActivity screen = TimeAttendanceTest.openMenu(device, tab, R.string.mobile_clocking, MobileClockingActivity.class);
        ReflectionHelpers.setField(screen, "locationProvider", Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getLastLocation")) throw new UnsupportedOperationException(method.getName());
                    return Tasks.forResult(locations.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }));
        return screen;
    }

    /** Opens mobile clocking and waits for the clock button under the last timing. */
    private MobileClockingActivity clocking() {
        MobileClockingActivity screen = open(attendanceTab(device, "aisyah", "Staff#2024"));
        assertTrue("clock button", device.waitFor(() -> screen.findViewById(R.id.clockingBtn).getVisibility() == View.VISIBLE, 20000));
        return screen;
    }

    /** The camera card opens in front of this face; the user presses the shutter. */
    private void shutter(MobileClockingActivity screen, byte[] face) {
        PreviewView preview = screen.findViewById(R.id.previewView);
        preview.removeAllViews();
        ImageView image = new ImageView(screen);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(BitmapFactory.decodeByteArray(face, 0, face.length));
        preview.addView(image, -1, -1);
        assertTrue("camera card", device.waitFor(() -> screen.findViewById(R.id.cameraCardView).getVisibility() == View.VISIBLE
                && preview.getWidth() > 0, 10000));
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

    private static String report(String field) {
        return Seed.list("reports").get(0).getAsJsonObject().get(field).getAsString();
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
        assertTrue(device.waitFor(() -> string(R.string.time_out).equals(button(screen)) && shows(screen, string(R.string.timed_in)), 10000));
        assertEquals(3, timings().size());
        assertEquals("1", lastTiming().get("location_id").getAsString());
        assertTrue(lastTiming().get("external_api_source").isJsonNull());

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
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, photo(2));
        ok(device, R.string.you_have_timed_in);
        assertEquals("faceplusplus", lastTiming().get("external_api_source").getAsString());
        assertEquals("Face Authentication", report("category"));
        assertTrue(report("request").contains("ft-501-2"));
    }

    @Test
    public void clockInWithNodefluxAfterLiveness() {
        registration(2).addProperty("type_method", "2");
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, photo(2));
        ok(device, R.string.you_have_timed_in);
        assertEquals("nodeflux", lastTiming().get("external_api_source").getAsString());
        assertTrue(report("other_info").contains("liveness="));
    }

    @Test
    public void faceServiceErrorOrAnotherFaceThenTriedAgain() {
        locate(3.1530, 101.7080, false);
        MobileClockingActivity screen = clocking();
        JsonObject faceSettings = Seed.find("face_settings", "company_id", "1");
        faceSettings.addProperty("api_secret", "changed");
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, photo(2));
        ok(device, R.string.face_authentication_error);
        assertEquals("Face Authentication Error", report("category"));

        faceSettings.addProperty("api_secret", "fpp-secret-N3wL9tZ6pD");
        screen.findViewById(R.id.clockingBtn).performClick();
        shutter(screen, photo(4));
        ok(device, R.string.face_authentication_failed);
        assertEquals(2, timings().size());
        shutter(screen, photo(2));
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
        Settings.Secure.putString(screen.getContentResolver(), "mock_location", "1");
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
        registration(2).addProperty("status", "3");
        closedWith(tab, R.string.attendance_face_reg_not_approved);
        registration(2).addProperty("status", "4");
        Seed.find("attendance_settings", "staff_id", "501").addProperty("device_staff", false);
        closedWith(tab, R.string.cannot_use_mobile_clocking);
        Seed.list("face_registrations").remove(registration(1));
        Seed.list("face_registrations").remove(registration(2));
        closedWith(tab, R.string.face_migration_failed);
        timings().forEach(t -> Seed.list("time_attendance").remove(t));
        closedWith(tab, R.string.face_not_registered);
    }

    private void closedWith(TimeAttendanceDashboardFragment tab, int message) {
        MobileClockingActivity screen = open(tab);
        ok(device, message);
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.statusCardView).getVisibility());
    }
}
