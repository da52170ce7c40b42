/*
 * Turns camera frames into per-frame face measurements and feeds them to a sequence tracker, whose
 * summaries decide when a liveness step has passed. processFrame routes by step code: -1 runs head
 * analysis plus blur scoring and reports failures, while 0 to 3 run head, eye and mouth analysis
 * and evaluate the step. analyzeHead fills the shared landmarks and faceBox arrays through
 * findFace. analyzeEyes and analyzeMouth read those arrays and write into the result field, so
 * they must follow analyzeHead on the same frame. Once a step passes, headLocked holds until
 * reset, which also restores the long tracker configuration.
 */
package com.belremex.livecheck;

import android.content.Context;
import android.graphics.Bitmap;

import com.belremex.livecheck.tracking.FaceBox;
import com.belremex.livecheck.tracking.FaceDetectionResult;
import com.belremex.livecheck.tracking.FrameData;
import com.belremex.livecheck.tracking.ModelTimer;
import com.belremex.livecheck.tracking.MotionSmoother;
import com.belremex.livecheck.tracking.SequenceTracker;

import java.util.ArrayList;
import java.util.List;

public class LivenessDetector {
    private Context context;
    private Bitmap currentFrame;

    private MtcnnDetector detector;
    private MotionSmoother gestureTracker;
    private ResultCallback listener;
    private SequenceTracker tracker;

    /**
     * Face box area relative to the whole frame, recomputed by analyzeHead for every frame that
     * has a face.
     */
    private float faceRatio;
    private float faceScore;
    private int frameWidth;
    /**
     * Face box of the chosen detection as left, top, right, bottom in frame pixels, overwritten by
     * findFace.
     */
    private float[] faceBox = new float[4];
    /**
     * Seven (x, y) points in frame pixels, as the analysis methods read them: indices 0 to 3 are
     * the two left-eye points, 4 to 7 the two right-eye points, 8 and 9 the nose, and 10 to 13 the
     * mouth corners. Results receive this same array, so its values change on the next detection.
     */
    private float[] landmarks = new float[14];

    private float[] leftEyeBox = new float[4];
    private float[] rightEyeBox = new float[4];
    private float[] mouthBox = new float[4];
    /**
     * Yaw state then pitch state from the last analyzeHead call; the FrameData that receives it
     * shares this array.
     */
    private int[] headPose = new int[2];
    private int[] eyeStates = new int[2];
    /**
     * Frame data of the last processFrame or analyzeAll call; trackState, notifyFailure,
     * analyzeEyes and analyzeMouth read or extend it instead of taking it as a parameter.
     */
    public FrameData result;


    /**
     * Receives the tracker's summary each time the tracker triggers, along with the current head
     * and mouth flags.
     */
    public interface ResultCallback {
        void onResult(FaceDetectionResult result, boolean headFlag, boolean mouthFlag);
    }


    /**
     * A yaw score below YAW_LOW gives state 1, above YAW_HIGH gives state 2, and anything in
     * between gives 0.
     */
    private static final float YAW_LOW = 0.45f;
    private static final float YAW_HIGH = 1.45f;
    /**
     * Pitch bounds map the other way: below PITCH_LOW is state 2 and above PITCH_HIGH is state 1.
     */
    private static final float PITCH_LOW = 0.6f;
    private static final float PITCH_HIGH = 1.35f;
    private static final int FRAME_COUNT_LIMIT = 10;
    private boolean headFlag = false;        // 摇头检测成功标志位
    /**
     * Once true, trackState stops evaluating the step until reset clears it.
     */
    private boolean headLocked = false;      // 摇头检测状态：成功（true）or 失败（false）
    private boolean mouthFlag = false;       // 张嘴检测成功标志位
    private int frameIndex = 0;

    private String logTag = "LiveClass_DEBUG";

    public SequenceTracker getTracker() { return tracker; }

    public LivenessDetector(Context context) {
        this.tracker = new SequenceTracker();
        this.context = context;
        this.detector = new MtcnnDetector(context);
        this.gestureTracker = new MotionSmoother();
    }

    /**
     * Blur is scored only when a face was found, and it receives the box held in faceLeft,
     * faceTop, faceRight and faceBottom.
     */
    public FrameData detect(Bitmap frame) {
        FrameData result = analyzeHead(frame);
        if (result.faceState >= 0) {
            result = applyBlurFlag(frame, result);
        }
        return result;
    }


    public void setListener(ResultCallback listener) { this.listener = listener; }

    /**
     * Routes a frame by step code. -1 runs head analysis with blur scoring and reports through
     * notifyFailure, 0 to 3 run the full analysis and evaluate the step in trackState, and any
     * other code does nothing. The return value is true in every case.
     */
    public boolean processFrame(int state, Bitmap image)
    {
        switch (state) {
            case -1:
                result = detect(image);  // 整张图片进行分析
                notifyFailure(state);
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                result = analyzeAll(image);
                trackState(state);
                break;
            default:
                break;
        }
        return true;
    }

    public FrameData analyzeHead(Bitmap frame) {
        FrameData result = new FrameData();
        currentFrame = frame;
        // A faceState of -1 marks a frame with no face; detect and analyzeAll test it to skip the
        // remaining steps.
        if (findFace() < 0) {
            result.faceState = -1;
            return result;
        }

        // faceArea is the whole frame, so faceRatio is frame area over face box area. A 640x480
        // frame with a 200x200 box gives 7.68, so distanceState is 2. A zero-size box yields Infinity
        // rather than an exception.
        float faceArea = currentFrame.getWidth() * currentFrame.getHeight();
        faceRatio = faceArea / ((faceBox[3] - faceBox[1]) * (faceBox[2] - faceBox[0]));  // 面积转换比

        // Each eye center is the mean x of that eye's two points; the nose x is then measured from
        // each center.
        float leftEyeCenterX = (landmarks[0] + landmarks[2]) / 2;
        float rightEyeCenterX = (landmarks[4] + landmarks[6]) / 2;
        float noseLeftDis = landmarks[8] - leftEyeCenterX;
        float noseRightDis = rightEyeCenterX - landmarks[8];

        int yawState = 0;  // yaw轴的状况
        // The yaw score is the nose-to-right-eye distance over the nose-to-left-eye distance. With
        // eye centers at x 100 and 200 and the nose at 150 it is 1.0, state 0. With the nose at
        // 175 it is 25 / 75 = 0.33, below 0.45, so state 1.
        result.yawScore = noseRightDis / noseLeftDis;
        if (result.yawScore > YAW_HIGH)
            yawState = 2;
        else if (result.yawScore < YAW_LOW)
            yawState = 1;

        // Compares the nose's drop below the mean y of the four eye points with the mouth-corner
        // mean y below the nose. Eyes at y 100, nose at 140 and mouth at 180 give 40 / 40 = 1.0,
        // pitch state 0. A nose at 160 gives 60 / 20 = 3.0, above 1.35, so state 1.
        float eyeNoseDis = (landmarks[9] - (landmarks[1] + landmarks[3] + landmarks[5] + landmarks[7]) / 4);
        float noseMouthDis = (landmarks[11] + landmarks[13]) / 2 - landmarks[9];
        result.pitchScore = eyeNoseDis / noseMouthDis;  // pitch轴的分值计算;

        int pitchState = 0;  // pitch轴的状况
        if (result.pitchScore < PITCH_LOW)
            pitchState = 2;
        else if (result.pitchScore > PITCH_HIGH)
            pitchState = 1;

        headPose[0] = yawState;
        headPose[1] = pitchState;

        result.faceRatio = faceRatio;
        // Ratios from 1.7 to 3.5 inclusive keep distanceState at 0.
        if (result.faceRatio > 3.5)
            result.distanceState = 2;      // 凝视状态：远离
        else if (result.faceRatio < 1.7)
            result.distanceState = 1;      // 凝视状态：靠近
        else
            result.distanceState = 0;      // 凝视状态：无

        result.faceLeft = faceBox[0];
        result.faceTop = faceBox[1];
        result.faceRight = faceBox[2];
        result.faceBottom = faceBox[3];

        // These are the shared field arrays, not copies.
        result.faceLandmarks = landmarks;
        result.headPose = headPose;
        result.faceScore = faceScore;
        return result;
    }

    // 由眼部两个关键点计算眼部方框
    private float[] toSquare(float[] faceLandmarks) {
        // Treats the first point as the left end of the eye and the second as the right end.
        float leftEyeX = faceLandmarks[0], leftEyeY = faceLandmarks[1];
        float rightEyeX = faceLandmarks[2], rightEyeY = faceLandmarks[3];
        float eyesDistance = (float)Math.sqrt(Math.pow((double) rightEyeX - leftEyeX, 2) + Math.pow((double) rightEyeY - leftEyeY, 2));
        float eyesCenterY = (leftEyeY + rightEyeY) / 2;
        float moveY = eyesDistance / 2;

        leftEyeX -= moveY;
        rightEyeX += moveY;

        // Widens each side by half the point distance d and spans d above and below the center.
        // Points (100, 100) and (120, 100) give d = 20 and the box [90, 80, 130, 120], a 40 by 40
        // square.
        return new float[]{leftEyeX, eyesCenterY - moveY - moveY, rightEyeX, eyesCenterY + moveY + moveY};
    }
    /**
     * Builds a square around the mouth center whose side is 1.1 times the corner-to-corner x
     * distance. Corners (100, 200) and (140, 200) give side 44 and the box [98, 178, 142, 222].
     */
    private float[] scaleRect(float[] mouthLandmarks) {
        float leftMouthX = mouthLandmarks[0], leftMouthY = mouthLandmarks[1];
        float rightMouthX = mouthLandmarks[2], rightMouthY = mouthLandmarks[3];
        float mouthCenterX = (leftMouthX + rightMouthX) / 2, mouthCenterY = (leftMouthY + rightMouthY) / 2;
        float mouthDistanceX = rightMouthX - leftMouthX;
        float scale = 1.1f;
        leftMouthX = mouthCenterX - mouthDistanceX * scale / 2;
        leftMouthY = mouthCenterY - mouthDistanceX * scale / 2;
        rightMouthX = mouthCenterX + mouthDistanceX * scale / 2;
        rightMouthY = mouthCenterY + mouthDistanceX * scale / 2;
        return new float[]{leftMouthX, leftMouthY, rightMouthX, rightMouthY};
    }

    private FrameData applyBlurFlag(Bitmap frame, FrameData result)
    {
        // Scores blur inside the face box only; any return other than 1 counts as not blurred.
        int state = detector.computeBlur(frame, result.faceLeft, result.faceTop, result.faceRight, result.faceBottom);
        if(state == 1)
            result.blurState = 1;
        else
            result.blurState = 0;

        return result;
    }

    /**
     * Stores the square in leftEyeBox or rightEyeBox so analyzeEyes can report it, then classifies
     * the crop.
     */
    private int classifyEye(Bitmap currentFrame, float[] eyeBox, boolean isLeftEye) {
        float[] eyeSquare = toSquare(eyeBox);
        if (isLeftEye)
            leftEyeBox = eyeSquare;
        else
            rightEyeBox = eyeSquare;

        int x1 = (int)eyeSquare[0], y1 = (int)eyeSquare[1];
        int h = (int)(eyeSquare[3] - eyeSquare[1]);
        int w = (int)(eyeSquare[2] - eyeSquare[0]);
        // Moves a negative origin to 0 and trims width and height so the crop ends at the frame
        // edge, since createBitmap throws when the rectangle leaves the bitmap.
        if (x1 < 0) x1 = 0;
        if (y1 < 0) y1 = 0;
        if ((x1 + w) > currentFrame.getWidth()) {
            w = currentFrame.getWidth() - x1;
        }
        if ((y1 + h) > currentFrame.getHeight()) {
            h = currentFrame.getHeight() - y1;
        }
        Bitmap eyeImg = Bitmap.createBitmap(currentFrame, x1, y1, w, h);
        return detector.detectEyeState(eyeImg);
    }

    /**
     * Uses the same crop and clamp steps as classifyEye, on the square from scaleRect; the square
     * is kept in mouthBox for analyzeMouth.
     */
    private int classifyMouth(Bitmap currentFrame, float[] mouthBox, float[] faceBox) {
        float[] mouthSquare = scaleRect(mouthBox);
        this.mouthBox = mouthSquare;

        int x1 = (int)mouthSquare[0], y1 = (int)mouthSquare[1];
        int h = (int)(mouthSquare[3] - mouthSquare[1]);
        int w = (int)(mouthSquare[2] - mouthSquare[0]);
        if (x1 < 0) x1 = 0;
        if (y1 < 0) y1 = 0;
        if ((x1 + w) > currentFrame.getWidth()) {
            w = currentFrame.getWidth() - x1;
        }
        if ((y1 + h) > currentFrame.getHeight()) {
            h = currentFrame.getHeight() - y1;
        }
        Bitmap mouthImg = Bitmap.createBitmap(currentFrame, x1, y1, w, h);
        return detector.detectMouthState(mouthImg);
    }

    /**
     * Feeds the latest frame data to both the motion smoother and the sequence tracker; the
     * summary is evaluated and passed on only when the tracker reports a trigger.
     */
    private void trackState(int state)
    {
        gestureTracker.update(result);
        boolean bTrigger = tracker.update(result, state);
        if (bTrigger) {
            FaceDetectionResult temp = tracker.summarize();
            if (!headLocked) {
                // This local boolean shadows the frame-data field named result for the rest of the
                // block.
                boolean result = false;
                // A step passes only while both axes are stable, a face is present (faceState 0)
                // and blur is 0. Steps 0 and 1 need nothing more, step 2 also needs mouthOpen 0,
                // and step 3 needs both eyes at 1.
                if (gestureTracker.xStable && gestureTracker.yStable) {
                    if ((state != 2 && state != 3) && temp.faceState == 0 && temp.blur == 0)
                        result = true;
                    if (state == 2 && temp.faceState == 0 && temp.mouthOpen == 0 && temp.blur == 0)
                        result = true;
                    if (state == 3 && temp.faceState == 0 && temp.leftEye == 1 && temp.rightEye == 1 && temp.blur == 0)
                        result = true;
                }
                // On a pass, the tracker switches to the short configuration and drops its
                // history, so the next summary is built only from frames after the pass.
                if (result) {
                    headLocked = true;
                    headFlag = true;
                    this.tracker.config = SequenceTracker.shortConfig;
                    this.tracker.clearHistory();
                }
            }
            // Copies the smoother's motion readings onto the summary, so the listener gets both in
            // one object.
            if (listener != null) {  // 如果listener（监听器）结果不为空
                temp.xMoving = gestureTracker.xMoving;
                temp.yMoving = gestureTracker.yMoving;
                temp.xStable = gestureTracker.xStable;
                temp.yStable = gestureTracker.yStable;
                temp.xJitter = gestureTracker.xJitter;
                temp.yJitter = gestureTracker.yJitter;
                listener.onResult(temp, headFlag, mouthFlag);
            }
        }
    }

    /**
     * Returns -1 when the detector finds nothing. Otherwise it fills faceBox, landmarks and
     * faceScore from the highest-scoring box, keeping the earliest box on ties, and returns 0.
     */
    private int findFace() {
        frameWidth = currentFrame.getWidth();
        List<FaceBox> bBoxes = new ArrayList<FaceBox>();
        detector.detectFaces(currentFrame, bBoxes);
        if (bBoxes.size() <= 0)
            return -1;

        float tempScore = bBoxes.get(0).score;
        int index_max = 0;
        for (int i = 0; i < bBoxes.size(); i++) {
            if (bBoxes.get(i).score > tempScore)
                { index_max = i; tempScore = bBoxes.get(i).score; }
        }

        for (int i = 0; i < 7; i++) {
            // Detector coordinates are in the INPUT_SIZE square, so each is multiplied by
            // frameWidth / INPUT_SIZE. On a 640-wide frame the factor is 16, so a coordinate of 10
            // becomes 160.
            landmarks[2*i] = bBoxes.get(index_max).landmarks[2*i] * frameWidth / MtcnnDetector.INPUT_SIZE;
            landmarks[2*i + 1] = bBoxes.get(index_max).landmarks[2*i + 1] * frameWidth / MtcnnDetector.INPUT_SIZE;
        }
        faceScore = bBoxes.get(index_max).score;
        faceBox[0] = bBoxes.get(index_max).x1 * frameWidth / MtcnnDetector.INPUT_SIZE;  // location;
        faceBox[1] = bBoxes.get(index_max).y1 * frameWidth / MtcnnDetector.INPUT_SIZE;
        faceBox[2] = bBoxes.get(index_max).x2 * frameWidth / MtcnnDetector.INPUT_SIZE;
        faceBox[3] = bBoxes.get(index_max).y2 * frameWidth / MtcnnDetector.INPUT_SIZE;
        return 0;
    }

    /**
     * Once the tracker triggers on a failure-state frame, reports a summary with both flags false;
     * the stored flags are cleared only when a listener is set.
     */
    private void notifyFailure(int state)  // 传入失败状态
    {
        if (this.tracker.update(result, state)) {
            FaceDetectionResult temp = tracker.summarize();
            if (listener != null) {
                headFlag = false;
                mouthFlag = false;
                listener.onResult(temp, false, false);
            }
        }
    }

    /**
     * Returns to the starting state: unlocked, flags cleared, long tracker configuration and empty
     * history.
     */
    public void reset() {
        headLocked = false;
        headFlag = false;
        mouthFlag = false;
        frameIndex = 0;
        this.tracker.config = SequenceTracker.longConfig;
        this.tracker.clearHistory();
    }

    /**
     * Precondition: the result field must hold this frame's data and landmarks must come from
     * analyzeHead on the same frame, because neither is taken from the argument. The bitmap is
     * only cropped.
     */
    public FrameData analyzeEyes(Bitmap frame) {
        float[] leftEyeBox = new float[4];
        leftEyeBox[0] = landmarks[0];  // left-eye position
        leftEyeBox[1] = landmarks[1];
        leftEyeBox[2] = landmarks[2];
        leftEyeBox[3] = landmarks[3];
        int eyeStateLeft = classifyEye(frame, leftEyeBox, true);

        float[] rightEyeBox = new float[4];
        rightEyeBox[0] = landmarks[4];  // right-eye position
        rightEyeBox[1] = landmarks[5];
        rightEyeBox[2] = landmarks[6];
        rightEyeBox[3] = landmarks[7];
        int eyeStateRight = classifyEye(frame, rightEyeBox, false);
        // eyeStates is a shared field array, so the result holds a reference that the next call
        // overwrites.
        eyeStates[0] = eyeStateLeft;
        eyeStates[1] = eyeStateRight;
        result.leftEyeBox = this.leftEyeBox;  // xyxy
        result.rightEyeBox = this.rightEyeBox;
        // eyeState
        result.eyeStates = eyeStates;   // [0,0], [0,1], [1,0], [1,1]
        return result;
    }


    /**
     * Uses the mouth corners at landmarks 10 to 13 and, like analyzeEyes, writes into the result
     * field.
     */
    public FrameData analyzeMouth(Bitmap frame) {
        float[] mouthCorners = new float[4];
        float[] faceBox = new float[4];
        mouthCorners[0] = landmarks[10];
        mouthCorners[1] = landmarks[11];
        mouthCorners[2] = landmarks[12];
        mouthCorners[3] = landmarks[13];

        int mouthState = classifyMouth(frame, mouthCorners, faceBox);
        result.mouthBox = mouthBox;

        result.mouthState = mouthState;
        return result;
    }

    /**
     * Runs head, eye and mouth analysis in that order, timing each stage and the whole pass
     * through ModelTimer; blur scoring is not run on this path.
     */
    public FrameData analyzeAll(Bitmap frame)
    {
        ModelTimer.setGestureStart(ModelTimer.ALL_GESTURE, System.currentTimeMillis());  // start timing
        this.currentFrame = frame;

        ModelTimer.setGestureStart(ModelTimer.HEAD_GESTURE, System.currentTimeMillis());
        result = analyzeHead(this.currentFrame);
        ModelTimer.finishGesture(ModelTimer.HEAD_GESTURE, System.currentTimeMillis(), result);
        // Without a face, the eye and mouth stages are skipped and the whole-pass timing is never
        // finished.
        if (result.faceState  < 0) {
            return result;
        }

        ModelTimer.setGestureStart(ModelTimer.EYE_GESTURE, System.currentTimeMillis());
        result = analyzeEyes(this.currentFrame);
        ModelTimer.finishGesture(ModelTimer.EYE_GESTURE, System.currentTimeMillis(), result);

        ModelTimer.setGestureStart(ModelTimer.MOUTH_GESTURE, System.currentTimeMillis());
        result = analyzeMouth(this.currentFrame);
        ModelTimer.finishGesture(ModelTimer.MOUTH_GESTURE, System.currentTimeMillis(), result);

        ModelTimer.finishGesture(ModelTimer.ALL_GESTURE, System.currentTimeMillis(), result);
        return result;
    }
}
