/*
 * Buffers per-frame states from FrameData in nine parallel histories and votes over them into one
 * FaceDetectionResult. update appends one entry to every history and reports true when the count
 * equals eyeOpenWindow; summarize then reduces each history over its configured window and drops
 * the oldest frame. Head and distance histories go through three-way votes, mouth, eye, face and
 * blur histories through two-way votes, and scores through a mean. clearHistory empties the
 * histories but keeps frameCount and config.
 */
package com.belremex.livecheck.tracking;

import com.selmenex.livenesscheck.util.Logger;

import java.util.Vector;

public class SequenceTracker {
    /**
     * 计数
     */
    public int frameCount = 0;

    private int frameIndex;

    public Vector<Integer> yawHistory = new Vector<>();
    public Vector<Integer> blurHistory = new Vector<>();
    public Vector<Integer> pitchHistory = new Vector<>();
    public Vector<Integer> mouthHistory = new Vector<>();
    public Vector<Integer> leftEyeHistory = new Vector<>();
    public Vector<Integer> rightEyeHistory = new Vector<>();
    public Vector<Integer> distanceHistory = new Vector<>();
    public Vector<Integer> faceHistory = new Vector<>();
    public Vector<Float> scoreHistory = new Vector<>();

    public final String logPrefix = "Sequence log:   ";



    /**
     * Each config gives all eight windows one value, 4 here and 6 below, so argument order does
     * not matter for these two.
     */
    public static final SequenceConfig shortConfig = new SequenceConfig(4,4,4,4,4,4,4,4);
    public static final SequenceConfig longConfig = new SequenceConfig(6,6,6,6,6,6,6,6);

    /**
     * Replacing config changes the windows used by the next update and summarize while the
     * histories keep their length, so a larger window needs more frames before the classifiers can
     * read it.
     */
    public SequenceConfig config = shortConfig;

    /**
     * Empties all nine histories together so index i still refers to the same frame in each.
     */
    public void clearHistory() {
        Logger.log(logPrefix, "clear started ----------------------");
        yawHistory.clear();
        pitchHistory.clear();
        mouthHistory.clear();
        leftEyeHistory.clear();
        rightEyeHistory.clear();
        distanceHistory.clear();
        faceHistory.clear();
        scoreHistory.clear();
        blurHistory.clear();
    }

    /**
     * update returns true once the histories reach eyeOpenWindow entries. Window 4: frames 1 to
     * 3 return false and frame 4 returns true. summarize then drops one, so frame 5 is true again.
     * Skipping summarize lets the size pass the window, and this test never matches again.
     */
    public boolean update(FrameData currentFrame, int frameIndex) {
        this.frameIndex = frameIndex;
        Logger.e( logPrefix + "Sequence mouse update ----------------------");
        frameCount++;
        // One entry per history per call keeps the lists the same length and aligned by frame.
        yawHistory.add(currentFrame.headPose[0]);
        leftEyeHistory.add(currentFrame.eyeStates[0]);
        rightEyeHistory.add(currentFrame.eyeStates[1]);
        pitchHistory.add(currentFrame.headPose[1]);
        mouthHistory.add(currentFrame.mouthState);
        distanceHistory.add(currentFrame.distanceState);
        faceHistory.add(currentFrame.faceState);
        scoreHistory.add(currentFrame.faceScore);
        blurHistory.add(currentFrame.blurState);
        // Only leftEyeHistory's size is tested since all histories grow together; in both configs
        // eyeOpenWindow equals yawWindow, the size at which summarize evicts.
        return leftEyeHistory.size() == config.eyeOpenWindow;
    }

    /**
     * Counts 1, 2 and other values over the first yawWindow entries. The larger share of 1 or 2
     * wins, a tie going to 1, and it is returned only if that share is at least the share of other
     * values. Window 4 with 1, 1, 0, 2 gives shares 0.5, 0.25 and 0.25, so 1.
     */
    private int classifyYaw(Vector<Integer> states) {
        int count = this.config.yawWindow;
        int len2 = 0;
        int len0 = 0;
        int len1 = 0;
        int yaw;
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
            yaw = 1;
        } else {
            thrd_close = eye_openclosing;
            thrd_opened = eye_opened;
            yaw = 2;
        }
        if (thrd_close >= thrd_opened)
            return yaw;
        else
            return 0;
    }

    /**
     * Same vote as classifyYaw, but a tie between 2 and 1 goes to 2.
     */
    private int classifyPitch(Vector<Integer> states) {
        int count = this.config.pitchWindow;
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

        // Window 4 with 2, 1, 0, 0: 2 wins the tie at 0.25, but other values hold 0.5, so 0 is
        // returned.
        if (thrd_rotate >= thrd_still)
            return head_state;
        else
            return 0;

    }

    /**
     * Any nonzero entry counts as open, and 1 needs a strict majority over mouthOpenWindow, so 2
     * of 4 open returns 0.
     */
    private int voteMouthOpen(Vector<Integer> states) {
        int count = config.mouthOpenWindow;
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

    /**
     * Same strict-majority rule over eyeOpenWindow; summarize calls it once per eye history.
     */
    private int voteEyeOpen(Vector<Integer> states) {
        int count = config.eyeOpenWindow;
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
     * Mean of the first scoreWindow scores only: 0.9, 0.8, 0.7, 0.6 give 0.75.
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
     * Same vote as classifyPitch: a tie between 1 and 2 goes to 2, and 0 means other values
     * held at least as large a share.
     */
    private int classifyDistance(Vector<Integer> states) {
        int count = this.config.distanceWindow;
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

        // Window 4 with 1, 1, 2, 0: 1 holds 0.5 against 0.25 for 2 and for others, so 1 is
        // returned.
        if (thrd_rotate >= thrd_still)
            return head_state;
        else
            return 0;
    }

    /**
     * Returns -1 when nonzero states are a strict majority of the faceWindow entries and 0
     * otherwise, e.g. 3 of 4 nonzero gives -1 and 2 of 4 gives 0.
     */
    private int classifyFace(Vector<Integer> states) {
        int count = config.faceWindow;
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
     * Only the value 1 counts as blurred, and it needs a strict majority: 3 of 4 returns 1, 2 of 4
     * returns 0.
     */
    private int voteBlur(Vector<Integer> states) {
        int count = config.blurWindow;
        int blur = 0;
        int sharp = 0;
        float g;
        float ng ;
        for (int i = 0; i < count; i++) {
            if (states.get(i) == 1) {
                blur += 1;
            } else {
                sharp += 1;
            }
        }
        g = (float) blur * 1.0f / count;
        ng = (float) sharp * 1.0f / count;
        if (g > ng) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Eviction runs only when the size equals yawWindow, and all lists drop index 0 together
     * so they stay aligned. A longer history is left untouched.
     */
    private void evictOldestFrame() {
        Logger.log(logPrefix, "moveFrame started ----------------------");
        if (yawHistory.size() == config.yawWindow) {
            yawHistory.remove(0);
            pitchHistory.remove(0);
            mouthHistory.remove(0);
            leftEyeHistory.remove(0);
            rightEyeHistory.remove(0);
            distanceHistory.remove(0);
            faceHistory.remove(0);
            scoreHistory.remove(0);
            blurHistory.remove(0);
        }

    }


    /**
     * Needs every history to hold at least its window size, or Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public FaceDetectionResult summarize() {
        // Each classifier reads from index 0, so when a history is longer than its window only its
        // oldest entries count.
        int yaw = classifyYaw(this.yawHistory);
        int pitch = classifyPitch(this.pitchHistory);
        int mouth_open = voteMouthOpen(this.mouthHistory);
        int left_eye = this.voteEyeOpen(this.leftEyeHistory);
        int right_eye = this.voteEyeOpen(this.rightEyeHistory);
        int distance = classifyDistance(this.distanceHistory);

        int face_state = this.classifyFace(this.faceHistory);

        float average_score = averageScore(this.scoreHistory);
        int blur = this.voteBlur(this.blurHistory);

        FaceDetectionResult result = new FaceDetectionResult();
        result.headShake = yaw;
        result.headNod = pitch;
        result.mouthOpen = mouth_open;
        result.leftEye = left_eye;
        result.rightEye = right_eye;
        result.faceDistance = distance;
        result.faceState = face_state;
        result.averageScore = average_score;
        result.blur = blur;

        // Eviction comes after the votes, so the frame it drops still counted in this result.
        evictOldestFrame();

        return result;

    }

}
