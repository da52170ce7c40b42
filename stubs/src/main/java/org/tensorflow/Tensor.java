// Stand-in for org.tensorflow.Tensor (TensorFlow for Android: its natives don't run here): float values with a
// shape, as fed to or fetched from a TensorFlowInferenceInterface.
package org.tensorflow;

public final class Tensor {
    private final long[] shape;
    private final float[] values;

    public Tensor(long[] shape, float[] values) {
        this.shape = shape.clone();
        this.values = values;
    }

    /** The shape. */
    public long[] shape() {
        return shape.clone();
    }

    /** Copies the values, as many as fit, into dst. */
    public void copyTo(float[] dst) {
        System.arraycopy(values, 0, dst, 0, Math.min(values.length, dst.length));
    }
}
