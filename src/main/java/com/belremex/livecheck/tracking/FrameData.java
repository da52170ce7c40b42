package com.belremex.livecheck.tracking;

/**
 * Holds the data for one frame. SequenceTracker.update copies its positions, states and frameScore
 * into histories. The String fields receive running-average durations from
 * ModelTimer.applyAverages.
 */
public class FrameData {

    public float[] eyeLandmarks;
    public float[] faceLandmarks;
    public float[] noseLandmarks;
    public float[] mouthLandmarks;

    public int[] headPosition;
    public int[] eyePosition;
    public int mouthState;
    public int gazeState;
    public int eyeState;
    public int gestureState;

    public float frameScore;
    public float headScore;
    public float eyeScore;
    public float faceScore;
    public float mouseScore;
    public float blurScore;
    public float lightScore;
    public float pitchScore;


    public String mtcnnScore;
    public String pnetScore;
    public String onetScore;
    public String rnetScore;
    public String blurnetScore;
    public String mouseNetScore;
    public String eyeNetScore;
    public String headGestureScore;
    public String mouseGestureScore;
    public String eyeGestureScore;
    public String allGestureScore;


    /**
     * headPosition and eyePosition are read at indices 0 and 1. faceLandmarks needs at least 10
     * entries because MotionSmoother reads indices 8 and 9.
     */
    public FrameData() {
        headPosition = new int[2];
        eyePosition = new int[2];
        mouthState = 0;
        gazeState = 1;

        eyeLandmarks = new float[4];
        noseLandmarks = new float[4];
        mouthLandmarks = new float[4];
        faceLandmarks = new float[14];
    }
}
