package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing 64-bit signed integers. */
public class e implements g {

  static {
    // Registers DataType.INT64 with default 0L in i's maps on class load.
    i.a.put(e.class, DataType.INT64);
    i.b.put(e.class, (Long) 0L);
  }

  private e() {}
}
