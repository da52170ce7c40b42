package org.tensorflow.a;

/** Marker of the Java classes that stand for TensorFlow data types (a to f, h); i maps them. */
public interface g {}
