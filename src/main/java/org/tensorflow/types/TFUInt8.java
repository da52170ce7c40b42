package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing 8-bit unsigned integers. */
public class TFUInt8 implements TFType {

  static {
    // UINT8 is held in a signed Java byte; the default is 0.
    Types.typeCodes.put(TFUInt8.class, DataType.UINT8);
    Types.scalars.put(TFUInt8.class, (byte) 0);
  }

  private TFUInt8() {}
}
