package com.belremex.livecheck.tracking;

/**
 * The votes of one window of frames (SequenceTracker.summarize), with the landmark motion of
 * MotionSmoother, as LivenessDetector reports them to LivenessChecker.
 */
public class FaceDetectionResult {
    /** Yaw vote: 0 frontal, 1 or 2 turned to one side. */
    public int headShake;
    /** Pitch vote: 0 level, 1 or 2 tilted up or down. */
    public int headNod;
    /** Mouth vote: 1 open, 0 closed. */
    public int mouthOpen;
    /** Eye votes: 1 open, 0 closed. */
    public int leftEye;
    public int rightEye;
    /** Blur vote: 1 blurred, 0 sharp. */
    public int blur;
    /** Distance vote: 1 too close, 2 too far, 0 fine. */
    public int faceDistance;
    /** -1 when most frames of the window had no face, else 0. */
    public int faceState;
    /** Never set by the engine: the face box is not compared with the preview. */
    public boolean outOfRect;
    public boolean outOfPreview;
    public float averageScore;

    public boolean xMoving;
    public boolean yMoving;
    public boolean xStable;
    public boolean yStable;
    public float xJitter;
    public float yJitter;
}
