// Stand-in for org.tensorflow.DataType (TensorFlow for Android: its natives don't run here): the element types
// the project names (org.tensorflow.types.*, the feeds of TensorFlowInferenceInterface).
package org.tensorflow;

public enum DataType {
    BOOL, DOUBLE, FLOAT, INT32, INT64, STRING, UINT8
}
