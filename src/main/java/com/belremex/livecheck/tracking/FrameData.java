package com.belremex.livecheck.tracking;

/**
 * Holds the data for one frame. SequenceTracker.update copies its head pose, states and faceScore
 * into histories. The String fields receive running-average durations from
 * ModelTimer.applyAverages.
 */
public class FrameData {

    public float[] leftEyeBox;
    public float[] faceLandmarks;
    public float[] rightEyeBox;
    public float[] mouthBox;

    public int[] eyeStates;
    public int[] headPose;
    public int faceState;
    public int distanceState;
    public int mouthState;
    public int blurState;

    public float faceScore;
    public float faceTop;
    public float faceRight;
    public float faceLeft;
    public float faceBottom;
    public float yawScore;
    public float pitchScore;
    public float faceRatio;


    public String mtcnnTime;
    public String pnetTime;
    public String onetTime;
    public String rnetTime;
    public String blurnetTime;
    public String mouthNetTime;
    public String eyeNetTime;
    public String headGestureTime;
    public String mouthGestureTime;
    public String eyeGestureTime;
    public String allGestureTime;


    /**
     * eyeStates and headPose are read at indices 0 and 1. faceLandmarks needs at least 10
     * entries because MotionSmoother reads indices 8 and 9.
     */
    public FrameData() {
        eyeStates = new int[2];
        headPose = new int[2];
        faceState = 0;
        distanceState = 1;

        leftEyeBox = new float[4];
        rightEyeBox = new float[4];
        mouthBox = new float[4];
        faceLandmarks = new float[14];
    }
}
