/*
 * Holds one face's corner coordinates, score, validity flag, inclusive area, four box-regression
 * offsets and fourteen landmark values.
 */
package com.belremex.livecheck.tracking;

/**
 * 人脸信息
 */
public class FaceBox {
    // bounding box
    public float score;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public Boolean valid;
    public float area;
    // bounding box regression
    public float[] regression = new float[4];
    // landmarks
    public float[] landmarks = new float[14];
}
