package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing 32-bit signed integers. */
public class d implements g {

  static {
    // Registers DataType.INT32 with default 0 in i's maps on class load.
    i.a.put(d.class, DataType.INT32);
    i.b.put(d.class, (Integer) 0);
  }

  private d() {}
}
