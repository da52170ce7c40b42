package com.belremex.livecheck.tracking;

import com.selmenex.livenesscheck.util.Logger2;

import java.util.Vector;

/**
 * Keeps parallel histories, one entry per frame in each. update appends to all of them; summarize
 * votes over the first window entries and then drops the oldest.
 */
public class SequenceTracker {
    /**
     * 计数
     */
    public int frameCount = 0;

    private int frameIndex;

    public Vector<Integer> eyeXHistory = new Vector<>();
    public Vector<Integer> gestureHistory = new Vector<>();
    public Vector<Integer> eyeYHistory = new Vector<>();
    public Vector<Integer> eyeStateHistory = new Vector<>();
    public Vector<Integer> headXHistory = new Vector<>();
    public Vector<Integer> headYHistory = new Vector<>();
    public Vector<Integer> gazeHistory = new Vector<>();
    public Vector<Integer> mouthHistory = new Vector<>();
    public Vector<Float> scoreHistory = new Vector<>();

    public final String logPrefix = "Sequence log:   ";



    /**
     * Every window in a config has the same size, so all histories fill and evict in step.
     */
    public static final SequenceConfig shortConfig = new SequenceConfig(4,4,4,4,4,4,4,4);
    public static final SequenceConfig longConfig = new SequenceConfig(6,6,6,6,6,6,6,6);

    public SequenceConfig config = shortConfig;

    public void clearHistory() {
        Logger2.log(logPrefix, "clear started ----------------------");
        eyeXHistory.clear();
        eyeYHistory.clear();
        eyeStateHistory.clear();
        headXHistory.clear();
        headYHistory.clear();
        gazeHistory.clear();
        mouthHistory.clear();
        scoreHistory.clear();
        gestureHistory.clear();
    }

    /**
     * update returns true once the histories reach mouthOpenWindow entries. Window 4: frames 1 to
     * 3 return false and frame 4 returns true. summarize then drops one, so frame 5 is true again.
     * Skipping summarize lets the size pass the window, and this test never matches again.
     */
    public boolean update(FrameData currentFrame, int frameIndex) {
        this.frameIndex = frameIndex;
        Logger2.e( logPrefix + "Sequence mouse update ----------------------");
        frameCount++;
        eyeXHistory.add(currentFrame.eyePosition[0]);
        headXHistory.add(currentFrame.headPosition[0]);
        headYHistory.add(currentFrame.headPosition[1]);
        eyeYHistory.add(currentFrame.eyePosition[1]);
        eyeStateHistory.add(currentFrame.eyeState);
        gazeHistory.add(currentFrame.gazeState);
        mouthHistory.add(currentFrame.mouthState);
        scoreHistory.add(currentFrame.frameScore);
        gestureHistory.add(currentFrame.gestureState);
        return headXHistory.size() == config.mouthOpenWindow;
    }

    /**
     * Counts 1, 2 and other values over the first window entries. The larger share of 1 or 2 wins,
     * with ties going to 1, and is returned only if it at least equals the share of other values;
     * otherwise 0. [1,1,2,0] gives 0.5 ≥ 0.25, so the result is 1. Fewer entries than the window
     * makes get throw.
     */
    private int classifyEyeState(Vector<Integer> states) {
        int count = this.config.eyeStateWindow;
        int len2 = 0;
        int len0 = 0;
        int len1 = 0;
        int eye_state;
        float thrd_close = 0.0f;
        float eye_close;
        float eye_openclosing;
        float thrd_opened = 0.0f;
        float eye_opened;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 1) {
                len1 += 1;
            } else if (states.get(i) == 2) {
                len2 += 1;
            } else {
                len0 += 1;
            }
        }
        eye_close = (float) len1 * 1.0f / count;
        eye_openclosing =  (float) len2 * 1.0f / count;
        eye_opened =  (float) len0 * 1.0f / count;
        if (eye_close >= eye_openclosing) {
            thrd_close = eye_close;
            thrd_opened = eye_opened;
            eye_state = 1;
        } else {
            thrd_close = eye_openclosing;
            thrd_opened = eye_opened;
            eye_state = 2;
        }
        if (thrd_close >= thrd_opened)
            return eye_state;
        else
            return 0;
    }

    /**
     * Same vote as classifyEyeState, but a tie between 2 and 1 goes to 2.
     */
    private int classifyHeadPose(Vector<Integer> states) {
        int count = this.config.headPoseWindow;
        int rotate = 0, nod = 0, still = 0;
        int head_state;
        float thrd_rotate = 0.0f;
        float angle_rotate;
        float angle_nod;
        float thrd_still = 0.0f;
        float angle_still;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 2) {
                rotate += 1;
            } else if (states.get(i) == 1) {
                nod += 1;
            } else {
                still += 1;
            }
        }

        angle_rotate = (float) rotate * 1.0f / count;
        angle_nod = (float) nod * 1.0f / count;
        angle_still = (float) still * 1.0f / count;

        if (angle_rotate >= angle_nod) {
            thrd_rotate = angle_rotate;
            thrd_still = angle_still;
            head_state = 2;
        } else {
            thrd_rotate = angle_nod;
            thrd_still = angle_still;
            head_state = 1;
        }

        if (thrd_rotate >= thrd_still)
            return head_state;
        else
            return 0;

    }

    /**
     * Returns 1 only when nonzero entries are a strict majority. Two of four gives 0.
     */
    private int voteEyeOpen(Vector<Integer> states) {
        int count = config.eyeOpenWindow;
        int open = 0;
        int close = 0;
        float opened;
        float closed ;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 0) {
                close++;
            } else {
                open++;
            }
        }
        opened = (float) open * 1.0f / count;
        closed = (float) close * 1.0f / count;
        if (opened > closed) {
            return 1;
        } else {
            return 0;
        }
    }

    private int voteMouthOpen(Vector<Integer> states) {
        int count = config.mouthOpenWindow;
        int open = 0;
        int close = 0;
        float opened;
        float closed;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 0) {
                close++;
            } else {
                open++;
            }
        }
        opened = open * 1.0f / count;
        closed = close * 1.0f / count;
        if (opened > closed) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * This is a plain mean of the first scoreWindow entries and needs at least that many.
     */
    private float averageScore(Vector<Float> states) {
        int count = config.scoreWindow;
        float total = 0;
        for (int i = 0; i < count; i++) {
            total = total + states.get(i);
        }
        return total / count;
    }

    /**
     * Same vote as classifyHeadPose: a tie between 1 and 2 goes to 2, and 0 means other values
     * held at least as large a share.
     */
    private int classifyMouseState(Vector<Integer> states) {
        int count = this.config.mouseStateWindow;
        int rotate = 0, nod = 0, still = 0;
        int head_state;
        float thrd_rotate = 0.0f;
        float angle_rotate;
        float angle_nod;
        float thrd_still = 0.0f;
        float angle_still;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 1) {
                nod += 1;
            } else if (states.get(i) == 2) {
                rotate += 1;
            } else {
                still += 1;
            }
        }


        angle_rotate = (float) rotate * 1.0f / count;
        angle_nod = (float) nod * 1.0f / count;
        angle_still = (float) still * 1.0f / count;

        if (angle_rotate >= angle_nod) {
            thrd_rotate = angle_rotate;
            thrd_still = angle_still;
            head_state = 2;
        } else {
            thrd_rotate = angle_nod;
            thrd_still = angle_still;
            head_state = 1;
        }

        if (thrd_rotate >= thrd_still)
            return head_state;
        else
            return 0;
    }

    /**
     * Returns -1 when nonzero entries outnumber zeros; a tie or a zero majority gives 0.
     */
    private int classifyGesture(Vector<Integer> states) {
        int count = config.gestureWindow;
        int noaction = 0;
        int action = 0;
        float na;
        float aa ;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 0) {
                noaction += 1;
            } else {
                action += 1;
            }
        }
        na = (float) noaction * 1.0f / count;
        aa = (float) action * 1.0f / count;

        if (na < aa) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1 only when entries equal to 1 are a strict majority.
     */
    private int voteGaze(Vector<Integer> states) {
        int count = config.gazeWindow;
        int gaze = 0;
        int nogaze = 0;
        float g;
        float ng ;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 1) {
                gaze += 1;
            } else {
                nogaze += 1;
            }
        }
        g = (float) gaze * 1.0f / count;
        ng = (float) nogaze * 1.0f / count;
        if (g > ng) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Eviction runs only when the size equals eyeStateWindow, and all lists drop index 0 together
     * so they stay aligned. A longer history is left untouched.
     */
    private void evictOldestFrame() {
        Logger2.log(logPrefix, "moveFrame started ----------------------");
        if (eyeXHistory.size() == config.eyeStateWindow) {
            eyeXHistory.remove(0);
            eyeYHistory.remove(0);
            eyeStateHistory.remove(0);
            headXHistory.remove(0);
            headYHistory.remove(0);
            gazeHistory.remove(0);
            mouthHistory.remove(0);
            scoreHistory.remove(0);
            gestureHistory.remove(0);
        }

    }


    /**
     * Every vote reads from index 0, so this must be called only after update has returned true.
     */
    public FaceDetectionResult summarize() {
        int eye_state = classifyEyeState(this.eyeXHistory);
        int head_pose = classifyHeadPose(this.eyeYHistory);
        int eye_open = voteEyeOpen(this.eyeStateHistory);
        int mouse_sync_state_before = this.voteMouthOpen(this.headXHistory);
        int mouse_sync_state_current = this.voteMouthOpen(this.headYHistory);
        int mouse_state = classifyMouseState(this.gazeHistory);

        int mouse_gesture_state = this.classifyGesture(this.mouthHistory);

        float average_score = averageScore(this.scoreHistory);
        int gaze = this.voteGaze(this.gestureHistory);

        FaceDetectionResult result = new FaceDetectionResult();
        result.headShake = eye_state;
        result.headNod = head_pose;
        result.mouthOpen = eye_open;
        result.leftEye = mouse_sync_state_before;
        result.rightEye = mouse_sync_state_current;
        result.faceDistance = mouse_state;
        result.faceIndex = mouse_gesture_state;
        result.averageScore = average_score;
        result.blur = gaze;

        // Eviction comes after the votes so the oldest frame is still counted in this result.
        evictOldestFrame();

        return result;

    }

}
