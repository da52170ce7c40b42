package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing 64-bit floating point values. */
public class b implements g {

  static {
    // Registers DataType.DOUBLE with default 0.0 in i's maps on class load.
    i.a.put(b.class, DataType.DOUBLE);
    i.b.put(b.class, (Double) 0.0d);
  }

  private b() {}
}
