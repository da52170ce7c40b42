/*
 * Robolectric tests that build their inputs by hand (NV21 bytes, scripted face boxes, FrameData
 * votes, landmark tracks, checkerboard bitmaps) and check the engine's rules against fixed
 * numbers. They cover how LivenessDetector and SequenceTracker vote over frame windows, how
 * BoxUtils suppresses and calibrates boxes, how MotionSmoother flags landmark motion, how
 * ModelTimer averages gesture times, how Types maps TensorFlow classes and how BlurScorer scores
 * sharpness. The second detector test uses reflection to put ScriptedMtcnn in place of the
 * detector's private model object, so face boxes and eye and mouth classes are fixed. ModelTimer's
 * gesture times are static, hence the clear before timing.
 */
package com.belremex.livecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belremex.livecheck.env.ImageUtils;
import com.belremex.livecheck.models.BlurScorer;
import com.belremex.livecheck.tracking.BoxUtils;
import com.belremex.livecheck.tracking.Candidate;
import com.belremex.livecheck.tracking.FaceBox;
import com.belremex.livecheck.tracking.FaceDetectionResult;
import com.belremex.livecheck.tracking.FrameData;
import com.belremex.livecheck.tracking.ModelTimer;
import com.belremex.livecheck.tracking.MotionSmoother;
import com.belremex.livecheck.tracking.SequenceTracker;

import org.junit.Test;
import org.tensorflow.DataType;
import org.tensorflow.types.TFFloat;
import org.tensorflow.types.TFInt32;
import org.tensorflow.types.TFString;
import org.tensorflow.types.Types;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The liveness engine's rules that run without the trained models. */
@RunWith(RobolectricTestRunner.class)
public class LivenessEngineTest {

    @Test
    public void detectorWithoutAFaceVotesNoFaceOncePerFullWindow() {
        // a grey camera frame, converted as the checker converts the preview's NV21 bytes
        byte[] nv21 = new byte[240 * 240 * 3 / 2];
        // 240*240*3/2 = 86400 bytes: a full Y plane followed by half as many chroma bytes, all set
        // to the same middle value.
        Arrays.fill(nv21, (byte) 128);
        int[] pixels = new int[240 * 240];
        ImageUtils.convertYuvToArgb(nv21, 240, 240, pixels);
        // The centre pixel checks that the conversion gives an opaque grey with equal channels.
        assertEquals(0xFF828282, pixels[240 * 120 + 120]);
        Bitmap frame = Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);

        LivenessDetector detector = new LivenessDetector(RuntimeEnvironment.getApplication());
        List<FaceDetectionResult> results = new ArrayList<>();
        detector.setListener((result, headFlag, mouthFlag) -> {
            assertFalse(headFlag || mouthFlag);
            results.add(result);
        });
        // The short window holds four frames: three give no result, and the fourth gives the
        // first, a no-face vote.
        for (int i = 0; i < 3; i++) detector.processFrame(-1, frame);
        assertEquals(0, results.size());
        detector.processFrame(-1, frame);
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).faceState);
        // A fifth frame, even of another step type, adds nothing: after a result the detector
        // waits for a fresh full window.
        detector.processFrame(7, frame);
        assertEquals(1, results.size());

        // a new step: the longer window, counted afresh, with the landmark motion attached
        detector.reset();
        // reset() switches the tracker to the long window, which takes six frames here: five give
        // nothing, and the sixth gives the second result.
        assertSame(SequenceTracker.longConfig, detector.getTracker().config);
        for (int i = 0; i < 5; i++) detector.processFrame(2, frame);
        assertEquals(1, results.size());
        detector.processFrame(2, frame);
        assertEquals(2, results.size());
        assertEquals(-1, results.get(1).faceState);
        // With the landmark motion attached, the unchanging frame reports both axes stable.
        assertTrue(results.get(1).xStable && results.get(1).yStable);
        assertNotNull(detector.result.headGestureTime);

        // The gesture times are static, so times from earlier runs would otherwise enter the mean.
        ModelTimer.eyeGestureTimes.clear();
        FrameData timed = new FrameData();
        ModelTimer.setGestureStart(ModelTimer.EYE_GESTURE, 1000);
        // The two eye gestures last 1040-1000 = 40 and 2060-2000 = 60; after the second, the
        // FrameData holds their mean, 50, as the string "50.0".
        ModelTimer.finishGesture(ModelTimer.EYE_GESTURE, 1040, timed);
        ModelTimer.setGestureStart(ModelTimer.EYE_GESTURE, 2000);
        ModelTimer.finishGesture(ModelTimer.EYE_GESTURE, 2060, timed);
        assertEquals("50.0", timed.eyeGestureTime);
    }

    /** Model outputs the placeholder models can't give: face boxes (40x40 space) and eye/mouth classes. */
    private static final class ScriptedMtcnn extends MtcnnDetector {
        final List<FaceBox> faces = new ArrayList<>();
        ScriptedMtcnn() { super(RuntimeEnvironment.getApplication()); }
        /**
         * Adds the same scripted boxes on every call, so each frame sees every face in the list.
         */
        @Override public void detectFaces(Bitmap bitmap, List<FaceBox> boxes) { boxes.addAll(faces); }
        /**
         * Fixed classes: every eye reads 1 and every mouth 0, which gives the leftEye 1 expected
         * below.
         */
        @Override public int detectEyeState(Bitmap bitmap) { return 1; }
        @Override public int detectMouthState(Bitmap bitmap) { return 0; }
    }

    /** A face at a fine distance, eyes level, the nose at noseX (20 is frontal). */
    private static FaceBox face(float score, float noseX) {
        FaceBox b = box(7, 7, 33, 33);
        b.score = score;
        // Seven x,y pairs in the 40x40 space: four at y 15, the nose as the fifth, two at y 25;
        // only noseX differs between faces.
        b.landmarks = new float[] {12, 15, 14, 15, 26, 15, 28, 15, noseX, 20, 16, 25, 24, 25};
        return b;
    }

    @Test
    public void detectorLocksOnAStillFaceThenFollowsTheBestFace() throws Exception {
        LivenessDetector detector = new LivenessDetector(RuntimeEnvironment.getApplication());
        ScriptedMtcnn mtcnn = new ScriptedMtcnn();
        // Replaces the private model object named "detector", so processFrame gets ScriptedMtcnn's
        // outputs.
        Field models = LivenessDetector.class.getDeclaredField("detector");
        models.setAccessible(true);
        models.set(detector, mtcnn);
        List<String> results = new ArrayList<>();
        detector.setListener((r, headFlag, mouthFlag) ->
                results.add(r.headShake + " " + r.faceDistance + " " + r.faceState + " " + r.leftEye + " " + headFlag));
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        mtcnn.faces.add(face(0.9f, 20));
        for (int i = 0; i < 4; i++) detector.processFrame(0, frame);
        // Four frames of a still frontal face give one result: no shake, distance 0, face state 0,
        // left eye 1 and the head flag set.
        assertEquals(Arrays.asList("0 0 0 1 true"), results);

        // the head turns: the best-scored face is the turned one
        mtcnn.faces.add(face(0.95f, 24));
        mtcnn.faces.add(face(0.92f, 20));
        // With three faces per frame, the 0.95 face with its nose off-centre at 24 beats the 0.92
        // frontal one; four more frames give exactly one new result, now with headShake 1.
        for (int i = 0; i < 4; i++) detector.processFrame(0, frame);
        assertEquals("1 0 0 1 true", results.get(1));
    }

    private static FaceBox box(int x1, int y1, int x2, int y2) {
        FaceBox b = new FaceBox();
        b.x1 = x1;
        b.y1 = y1;
        b.x2 = x2;
        b.y2 = y2;
        b.valid = true;
        // Area here is width times height without a +1, so box(7, 7, 33, 33) gives 26*26 = 676;
        // calibrate() counts inclusively instead, as its test shows.
        b.area = (x2 - x1) * (y2 - y1);
        return b;
    }

    private static Candidate candidate(int index, float score) {
        Candidate c = new Candidate();
        // index points into the box list passed alongside, so candidate(1, 0.95f) scores the
        // second box.
        c.index = index;
        c.score = score;
        return c;
    }

    @Test
    public void suppressionKeepsTheBestBoxAndCalibrationStaysInTheImage() {
        // By box()'s areas, the first two boxes overlap by 19*19 = 361 out of a union of
        // 400+400-361 = 439, about 0.82, above the 0.5 threshold; the third box shares no pixels
        // with either.
        List<FaceBox> boxes = Arrays.asList(box(0, 0, 20, 20), box(1, 1, 21, 21), box(30, 30, 39, 39));
        List<Candidate> scores = new ArrayList<>(Arrays.asList(candidate(0, 0.9f), candidate(1, 0.95f), candidate(2, 0.8f)));
        BoxUtils.nonMaxSuppression(boxes, scores, 0.5f, "Union", false);
        // Of the overlapping pair, the lower-scored one (0.9 against 0.95) is cleared.
        assertFalse("overlaps the best box", boxes.get(0).valid);
        assertTrue("the best box", boxes.get(1).valid);
        assertTrue("apart from it", boxes.get(2).valid);

        FaceBox moved = box(10, 10, 29, 29);
        // Offsets scale by the inclusive width 29-10+1 = 20: x1 becomes 10+2 = 12, y1 10-12 = -2
        // clamped to 0, x2 29+12 = 41 clamped to 39, y2 29+1 = 30.
        moved.regression = new float[] {0.1f, -0.6f, 0.6f, 0.05f};
        FaceBox invalid = box(0, 0, 5, 5);
        invalid.valid = false;
        invalid.regression = new float[] {0.5f, 0.5f, 0.5f, 0.5f};
        FaceBox edge = box(10, 10, 29, 29);
        edge.regression = new float[] {0, 0, 0.55f, 0.55f}; // right and bottom land on 40, one past the image
        BoxUtils.calibrate(Arrays.asList(moved, invalid, edge), 40, 40, false);
        assertEquals(Arrays.asList(12, 0, 39, 30), Arrays.asList(moved.x1, moved.y1, moved.x2, moved.y2));
        // The new area counts inclusively: (39-12+1)*(30-0+1) = 28*31.
        assertEquals(28 * 31, moved.area, 0.001);
        // 29+0.55*20 = 40 is clamped to the last index, 39.
        assertEquals(Arrays.asList(39, 39), Arrays.asList(edge.x2, edge.y2));
        // A box marked invalid keeps its corners; its regression is not applied.
        assertEquals(Arrays.asList(0, 0, 5, 5), Arrays.asList(invalid.x1, invalid.y1, invalid.x2, invalid.y2));
    }

    /** yaw, pitch, mouth, left eye, right eye, distance, face, blur. */
    private static FrameData frame(float score, int... v) {
        FrameData f = new FrameData();
        f.headPose = new int[] {v[0], v[1]};
        f.mouthState = v[2];
        f.eyeStates = new int[] {v[3], v[4]};
        f.distanceState = v[5];
        f.faceState = v[6];
        f.blurState = v[7];
        f.faceScore = score;
        return f;
    }

    @Test
    public void trackerVotesOverASlidingWindow() {
        SequenceTracker tracker = new SequenceTracker();
        // update() returns false until four frames are in the window.
        assertFalse(tracker.update(frame(0.6f, 1, 2, 1, 1, 0, 1, -1, 1), 0));
        assertFalse(tracker.update(frame(0.7f, 1, 2, 1, 1, 0, 2, -1, 1), 0));
        assertFalse(tracker.update(frame(0.8f, 2, 1, 0, 1, 1, 2, -1, 0), 0));
        assertTrue(tracker.update(frame(0.9f, 0, 0, 0, 0, 0, 0, 0, 0), 0));
        FaceDetectionResult r = tracker.summarize();
        // Each field is the most frequent of its four values: yaw 1,1,2,0 gives 1, pitch 2,2,1,0
        // gives 2, distance 1,2,2,0 gives 2 and face -1,-1,-1,0 gives -1; the two-two ties of
        // mouth and blur come out 0.
        assertEquals(Arrays.asList(1, 2, 0, 1, 0, 2, -1, 0),
                Arrays.asList(r.headShake, r.headNod, r.mouthOpen, r.leftEye, r.rightEye, r.faceDistance, r.faceState, r.blur));
        // (0.6+0.7+0.8+0.9)/4 = 0.75.
        assertEquals(0.75f, r.averageScore, 0.0001f);

        // the oldest frame leaves the window
        assertTrue(tracker.update(frame(0.9f, 0, 0, 1, 1, 1, 0, 0, 0), 0));
        // The window now holds frames two to five: yaw 1,2,0,0 gives 0, and face -1,-1,0,0 and
        // mouth 1,0,0,1 tie two-two and both come out 0.
        r = tracker.summarize();
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(r.headShake, r.faceState, r.mouthOpen));
    }

    @Test
    public void smootherFlagsMovingAndStableLandmarks() {
        MotionSmoother smoother = new MotionSmoother();
        StringBuilder flags = new StringBuilder();
        for (float x : new float[] {100, 130, 190, 192, 195}) {
            FrameData f = new FrameData();
            // Moves the fifth x,y pair along x only; y stays at 50.
            f.faceLandmarks[8] = x;
            f.faceLandmarks[9] = 50;
            smoother.update(f);
            flags.append(smoother.xMoving ? "M" : "").append(smoother.xStable ? "S" : "").append(smoother.yStable ? "y" : "").append(',');
        }
        // x steps by 30, 60, 2 and 3: the first frame has no predecessor and gets no flag, the 60
        // jump marks x moving, and x is marked stable only at the fifth frame, after steps of 2
        // and 3; y never moves and is stable from the second frame on.
        assertEquals(",y,My,y,Sy,", flags.toString());
        // 2.5 is the mean of the last two x steps, 2 and 3.
        assertEquals(2.5f, smoother.xJitter, 0.0001f);
    }

    @Test
    public void tensorflowTypesAreKnownBeforeTheirClassesLoad() {
        // Types' static block loads every type class, so the maps are filled even though nothing
        // has touched TFFloat before.
        assertEquals(DataType.FLOAT, Types.dataType(TFFloat.class));
        // The expected 0 is boxed to an Integer, which equals TFInt32's stored default.
        assertEquals(0, Types.zeroValue(TFInt32.class));
        assertNull(Types.zeroValue(TFString.class));
    }

    @Test
    public void blurScoreTellsASharpFaceFromABlurredOne() {
        int[] sharp = new int[240 * 240];
        int[] blurred = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            // A checkerboard of 2x2 squares: a pixel is white where x/2 + y/2 is even.
            for (int x = 0; x < 240; x++) sharp[y * 240 + x] = (x / 2 + y / 2) % 2 == 0 ? Color.WHITE : Color.BLACK;
        }
        // a 4x4 box blur of the 2-pixel checkerboard
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                int sum = 0;
                // Each output averages the 4x4 block that starts at the pixel, repeating the last
                // row or column at the edge; away from the last three rows and columns every block
                // holds 8 white and 8 black pixels, giving 255*8/16 = 127.
                for (int i = 0; i < 16; i++) sum += Color.red(sharp[Math.min(239, y + i / 4) * 240 + Math.min(239, x + i % 4)]);
                blurred[y * 240 + x] = Color.rgb(sum / 16, sum / 16, sum / 16);
            }
        }
        // scored on the pixels themselves: the grey pass needs native graphics, which Robolectric lacks on Linux Arm
        BlurScorer scorer = new BlurScorer();
        Bitmap sharpBitmap = Bitmap.createBitmap(sharp, 240, 240, Bitmap.Config.ARGB_8888);
        // The hard edges every two pixels score above 100, while the flat grey scores within 0.5
        // of zero.
        assertTrue(scorer.blurScore(sharpBitmap) > 100);
        assertEquals(0, scorer.blurScore(Bitmap.createBitmap(blurred, 240, 240, Bitmap.Config.ARGB_8888)), 0.5);
        // a face at the frame's edge is scored on a crop kept inside the frame, without an exception
        scorer.classifyCrop(sharpBitmap, 225, 0, 240, 20);
    }
}
