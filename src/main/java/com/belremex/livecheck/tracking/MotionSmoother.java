/*
 * Follows landmark entries 8 and 9 over the last three frames and flags motion from their mean
 * frame-to-frame change. update drops the oldest pair once three are held, appends the new pair,
 * recomputes xJitter and yJitter, then sets the moving and stable flags that callers read.
 */
package com.belremex.livecheck.tracking;

import java.util.Vector;

public class MotionSmoother {
    private final int windowLength = 3;
    private final float movingThresholdX = 40.0f;
    private final float movingThresholdY = 40.0f;
    private final float stableThresholdX = 10.0f;
    private final float stableThresholdY = 10.0f;
    public Vector<Float> xHistory = new Vector<>();
    public Vector<Float> yHistory = new Vector<>();
    public float xJitter = 0.0f;
    public float yJitter = 0.0f;
    public boolean xMoving = false;
    public boolean yMoving = false;
    public boolean xStable = false;
    public boolean yStable = false;

    private float averageDelta(Vector<Float> fs) {
        Vector<Float> delta = new Vector<>();
        float total = 0;
        for (int i = 0; i < fs.size() - 1; i++) {
            delta.add(Math.abs(fs.get(i + 1) - fs.get(i)));
        }
        for (int i = 0; i < delta.size(); i++) {
            total += delta.get(i);
        }
        // With one entry there are no deltas, so 0/0 gives NaN and all four flags come out false.
        return total / delta.size();
    }

    public void update(FrameData frame) {


        //只是保留三帧

            if (xHistory.size() >= windowLength) {
                // Both lists are trimmed on the x size alone, since they always grow together.
                xHistory.remove(0);
                yHistory.remove(0);
            }

        float x = frame.faceLandmarks[8];
        float y = frame.faceLandmarks[9];
        xHistory.add(x);
        yHistory.add(y);
        xJitter = averageDelta(xHistory);
        yJitter = averageDelta(yHistory);

        // Values 100, 110, 130 give jitter 15, neither above 40 nor below 10, so neither flag is
        // set.
        if (xJitter > movingThresholdX) {
            xMoving = true;
        } else {
            xMoving = false;
        }

        if (yJitter > movingThresholdY) {
            yMoving = true;
        } else {
            yMoving = false;
        }

        if (xJitter < stableThresholdX) {
            xStable = true;
        } else {
            xStable = false;
        }

        if (yJitter < stableThresholdY) {
            yStable = true;
        } else {
            yStable = false;
        }
    }

}
