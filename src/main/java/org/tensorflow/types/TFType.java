package org.tensorflow.types;

/** Marker of the Java classes that stand for TensorFlow data types; Types maps them. */
public interface TFType {}
