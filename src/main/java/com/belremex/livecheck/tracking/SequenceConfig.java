package com.belremex.livecheck.tracking;

/**
 * Window sizes, in frames, of SequenceTracker's votes.
 */
public class SequenceConfig {
    public int mouthOpenWindow;
    public int eyeStateWindow;
    public int headPoseWindow;
    public int eyeOpenWindow;
    public int scoreWindow;
    public int mouseStateWindow;
    public int gestureWindow;
    public int gazeWindow;

    public SequenceConfig(int mouthOpenWindow, int eyeStateWindow, int headPoseWindow, int eyeOpenWindow,
                          int scoreWindow, int mouseStateWindow, int gestureWindow, int gazeWindow) {
        this.mouthOpenWindow = mouthOpenWindow;
        this.eyeStateWindow = eyeStateWindow;
        this.headPoseWindow = headPoseWindow;
        this.eyeOpenWindow = eyeOpenWindow;
        this.scoreWindow = scoreWindow;
        this.mouseStateWindow = mouseStateWindow;
        this.gestureWindow = gestureWindow;
        this.gazeWindow = gazeWindow;
    }
}
