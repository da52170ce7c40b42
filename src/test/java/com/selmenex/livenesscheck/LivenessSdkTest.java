/*
 * Tests the liveness SDK's init against the stub licence server, the LivenessActivity started
 * through startLivenessDetection, and LivenessChecker's step and timeout handling. Recorder
 * implements the SDK's three callback interfaces and appends each call as a string to events, so
 * assertions compare ordered event lists. setUp clears NetworkController's static instance and
 * registers a back camera at index 0 and a front camera at index 1. Checker tests feed onResult
 * with FaceDetectionResult values built by face() and advance the main looper to drive timing.
 */
package com.selmenex.livenesscheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belremex.livecheck.tracking.FaceDetectionResult;
import com.selmenex.livenesscheck.config.DetectionConfig;
import com.selmenex.livenesscheck.config.LivenessChecker;
import com.selmenex.livenesscheck.config.SdkConfig;
import com.selmenex.livenesscheck.network.NetworkController;
import com.selmenex.livenesscheck.network.NetworkRequestCallback;
import com.selmenex.livenesscheck.utils.CryptoUtils;
import com.selmenex.livenesscheck.utils.PreferenceHelper;
import com.selmenex.livenesscheck.view.CircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;
import stubs.host.Device;

/** The liveness SDK's entry points (licence check, detection screen) and its checker's step rules. */
@RunWith(RobolectricTestRunner.class)
public class LivenessSdkTest {
    private final Device device = new Device();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /** Records what the SDK reports, in order. */
    private final class Recorder implements NetworkRequestCallback, LivenessChecker.DetectionListener, LivenessChecker.TickListener {
        long lastTick = -1;
        public void startRequest() { events.add("start" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "")); }
        public void endRequest(boolean ok, String message) { events.add("end " + ok + " " + message); }
        public void onStepProgress(FaceDetectionResult r, int step) { events.add("progress " + step); }
        public void onTip(String tip) { events.add("tip " + tip); }
        public void onResult(String result, boolean passed) { events.add("result " + passed + " " + result); }
        public void onFrameUpdate(FaceDetectionResult r, int step) { events.add("frame " + step); }
        /**
         * Only the latest tick is kept.
         */
        public void onTick(long millis) { lastTick = millis; }
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Backend.reset();
        // the SDK's singleton keeps the first context and Handler it was built with
        Field instance = NetworkController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The back camera is registered with orientation 90 and the front camera with 270.
        // Camera.open(1) in a later test gets the front one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static PreferenceHelper prefs() {
        // A new helper is built over the application context on every call.
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    private LivenessActivity openScreen(DetectionConfig config) {
        Activity host = device.launch(Activity.class);
        // A plain host activity starts the screen with request code 7.
        LivenessActivity.startLivenessDetection(host, config, 7);
        assertTrue("liveness screen", device.waitFor(() -> device.top() instanceof LivenessActivity, 10000));
        return (LivenessActivity) device.top();
    }

    /** The radius the ring draws with after a measure pass of the given size. */
    private static float ringRadius(CircleProgressBar ring, int size) {
        // An EXACTLY spec gives the ring that size in both dimensions.
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        ring.measure(spec, spec);
        float[] radius = new float[1];
        // The canvas overrides drawCircle to capture the last radius passed to it. If no circle is
        // drawn, the result stays 0.
        ring.draw(new Canvas(Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float r, Paint paint) {
                radius[0] = r;
            }
        });
        return radius[0];
    }

    private static AlertDialog dialogWith(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must be showing and carry exactly this message.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void initIsRefusedByTheLicenceServerAndCounted() {
        Context app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        JYLiveness.init(app, "demo-key", recorder);
        // Init should report two events, start and then end. The refusal text comes from the stub
        // licence server.
        assertTrue(device.waitFor(() -> events.size() == 2, 20000));
        assertEquals("start@main", events.get(0));
        assertEquals("end false No liveness licence is issued for com.renradex.sg.employee with this key.", events.get(1));
        // The app name is read from the app_name label resource.
        assertEquals(string(R.string.app_name), SdkConfig.appName);
        assertNull(prefs().getString(SdkConfig.LICENSE_PREF_KEY));
        // No licence is stored, and the error counter is stored encrypted, so it is decrypted
        // before comparing.
        assertEquals("1", CryptoUtils.decrypt(prefs().getString("errorCount")));

        // a host app whose manifest gives its label as plain text
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "Staff app";
        JYLiveness.init(app, "demo-key", recorder);
        assertEquals("Staff app", SdkConfig.appName);
        assertTrue(device.waitFor(() -> events.size() == 4, 20000));
        assertTrue(events.get(3).startsWith("end false "));
        // The counter keeps growing across calls, from 1 to 2.
        assertEquals("2", CryptoUtils.decrypt(prefs().getString("errorCount")));
    }

    @Test
    public void screenWithoutLicenceShowsInitFailedAndCancels() {
        // Both permissions are granted up front, so the screen goes straight to setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetectionConfig config = new DetectionConfig.Builder().setTitleText("Face check").setToolBarColor(0xFF123456)
                .setStatusBarColor(0xFF654321).setPromptTextAppearanceResId(R.style.TextAppearance_LivenessDetectionPrompt).build();
        LivenessActivity screen = openScreen(config);
        assertEquals("Face check", ((TextView) screen.findViewById(R.id.titleTxt)).getText().toString());
        View toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(0xFF123456, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFF654321, screen.getWindow().getStatusBarColor());
        // Each option from the builder (title, toolbar colour, status bar colour) shows on screen,
        // and the keep-screen-on flag is set.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // With no licence, the init-failed dialog appears right away.
        AlertDialog failed = dialogWith(string(R.string.liveness_detect_initfailed));
        // the countdown ring keeps its size through a measure pass at no size
        CircleProgressBar ring = screen.findViewById(R.id.detection_step_timeout_progressBar);
        ringRadius(ring, 0);
        // After a measure pass at size 0, a pass at 180 still draws with a positive radius.
        assertTrue(ringRadius(ring, 180) > 0);
        // without an engine the camera's frames are dropped before any check or prompt
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        // 640 * 480 * 3 / 2 = 460800 bytes is the size of one 12-bit YUV preview frame at that
        // resolution.
        screen.onPreviewFrame(new byte[640 * 480 * 3 / 2], Camera.open(1));
        // The prompt text stays empty because the frame was dropped.
        assertEquals("", ((TextView) screen.findViewById(R.id.liveness_layout_promptText)).getText().toString());

        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(device.waitFor(() -> !(device.top() instanceof LivenessActivity), 5000));
        // Pressing the dialog's positive button finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void deniedPermissionsAskToOpenTheSettings() {
        LivenessActivity screen = openScreen(new DetectionConfig.Builder().build());
        // The screen requests both permissions with request code 1, and nothing is set up before
        // they are answered.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertNull("nothing set up before the permissions", screen.findViewById(R.id.texture));

        // a single answer (storage is never asked on newer systems) is a refusal, not a crash
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        dialogWith(string(R.string.permission_request)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the started settings intent gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).peekNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent's data is a package URI for the host app.
        assertEquals("package:com.renradex.sg.employee", settings.getDataString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    private static FaceDetectionResult face(int shake, int nod, int mouth, int eyes, int blur, int distance) {
        // The arguments are, in order: shake, nod, mouth, eyes, blur, distance. The eyes value
        // sets both eyes.
        FaceDetectionResult r = new FaceDetectionResult();
        r.headShake = shake;
        r.headNod = nod;
        r.mouthOpen = mouth;
        r.leftEye = r.rightEye = eyes;
        r.blur = blur;
        r.faceDistance = distance;
        return r;
    }

    @Test
    public void checkerTakesTheStepsInOrderFromDetectionResults() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With random order off, the steps run as given: type 2, then 3, then 2.
        DetectionConfig config = new DetectionConfig.Builder().setDetectionStepTypes(new ArrayList<>(Arrays.asList(2, 3, 2)))
                .setIsRandom(false).build();
        LivenessChecker checker = new LivenessChecker(activity, config);
        checker.prepareDetectionSteps();
        checker.setListener(new Recorder());
        assertEquals(2, checker.getCurrentStepInfo().getStepType());
        assertEquals(string(R.string.liveness_mouse), checker.getCurrentStepInfo().getPrompt());
        assertEquals(string(R.string.liveness_close_eye), checker.getStepPrompt(5));

        // Each bad frame gives one tip. A null result gives out_of_rect, distance 1 gives
        // too_close, distance 2 gives too_far, shake 1 gives not_found, and blur 1 gives too_blur.
        checker.onResult(null, false, false);
        checker.onResult(face(0, 0, 0, 1, 0, 1), true, true);
        checker.onResult(face(0, 0, 0, 1, 0, 2), true, true);
        checker.onResult(face(1, 0, 0, 1, 0, 0), true, true);
        checker.onResult(face(0, 0, 0, 1, 1, 0), true, true);
        checker.onResult(face(0, 0, 0, 1, 0, 0), true, true); // the first good frame is only taken in
        // A frame with the mouth open but false as its second argument gives only a frame event.
        // The same frame with true completes step 0.
        checker.onResult(face(0, 0, 1, 1, 0, 0), false, true);
        checker.onResult(face(0, 0, 1, 1, 0, 0), true, true);
        assertEquals(Arrays.asList("tip " + string(R.string.face_out_of_rect), "tip " + string(R.string.face_too_close),
                "tip " + string(R.string.face_too_far), "tip " + string(R.string.face_not_found),
                "tip " + string(R.string.face_too_blur), "frame 0", "frame 0", "progress 0"), events);

        events.clear();
        // nextStep moves to index 1, which is step type 3.
        checker.nextStep();
        assertEquals(1, checker.getCurrentStepInfo().getStepIndex());
        // Closed eyes complete this step with a success result. A later shake value of 2 gives the
        // blend tip and a failed result.
        checker.onResult(face(0, 0, 0, 0, 0, 0), true, true);
        checker.onResult(face(2, 0, 0, 1, 0, 0), true, true);
        String blend = string(R.string.liveness_detection_failed_action_blend);
        assertEquals(Arrays.asList("frame 1", "result true " + string(R.string.verify_success),
                "frame 1", "tip " + blend, "result false " + blend), events);
        // After that failure, nextStep leaves the index at 1.
        checker.nextStep();
        assertEquals(1, checker.getCurrentStepInfo().getStepIndex());
    }

    @Test
    public void checkerTimesOutAfterTheTimeoutAndHalfASecond() {
        // A null config still runs the default timeout.
        LivenessChecker checker = new LivenessChecker(Robolectric.setupActivity(Activity.class), null);
        Recorder recorder = new Recorder();
        checker.setListener(recorder);
        checker.setTickListener(recorder);
        checker.startTimeout();
        // At 10.4 seconds nothing has been reported, and the last tick is between 1 and 100
        // milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10400));
        assertTrue(events.isEmpty());
        assertTrue(recorder.lastTick > 0 && recorder.lastTick <= 100);
        // At 10.6 seconds the timeout tip and the failed result have arrived, so the timeout fires
        // between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String timeout = string(R.string.liveness_detection_failed_timeout);
        assertEquals(Arrays.asList("tip " + timeout, "result false " + timeout), events);

        // Cancelling straight after starting means 11 seconds pass with no new events.
        checker.startTimeout();
        checker.cancelTimeout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));
        assertEquals(2, events.size());
    }
}
