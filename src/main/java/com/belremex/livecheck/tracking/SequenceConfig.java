package com.belremex.livecheck.tracking;

/**
 * Window sizes, in frames, of SequenceTracker's votes.
 */
public class SequenceConfig {
    public int eyeOpenWindow;
    public int yawWindow;
    public int pitchWindow;
    public int mouthOpenWindow;
    public int scoreWindow;
    public int distanceWindow;
    public int faceWindow;
    public int blurWindow;

    public SequenceConfig(int eyeOpenWindow, int yawWindow, int pitchWindow, int mouthOpenWindow,
                          int scoreWindow, int distanceWindow, int faceWindow, int blurWindow) {
        this.eyeOpenWindow = eyeOpenWindow;
        this.yawWindow = yawWindow;
        this.pitchWindow = pitchWindow;
        this.mouthOpenWindow = mouthOpenWindow;
        this.scoreWindow = scoreWindow;
        this.distanceWindow = distanceWindow;
        this.faceWindow = faceWindow;
        this.blurWindow = blurWindow;
    }
}
