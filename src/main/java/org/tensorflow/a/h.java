package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing 8-bit unsigned integers. */
public class h implements g {

  static {
    // UINT8 is held in a signed Java byte; the default is 0.
    i.a.put(h.class, DataType.UINT8);
    i.b.put(h.class, (Byte) (byte) 0);
  }

  private h() {}
}
