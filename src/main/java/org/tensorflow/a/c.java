package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing 32-bit floating point values. */
public class c implements g {

  static {
    // Registers DataType.FLOAT with default 0f in i's maps on class load.
    i.a.put(c.class, DataType.FLOAT);
    i.b.put(c.class, (Float) 0f);
  }

  private c() {}
}
