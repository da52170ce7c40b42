/*
 * Pairs a flat array of model output values with its batch, channel and length sizes.
 */
package com.belremex.livecheck.tracking;

/**
 * 模型输出的数据及其维度
 */
public class Prediction {
    public int batch;
    public int channel;
    public int length;
    public float[] values;
}
