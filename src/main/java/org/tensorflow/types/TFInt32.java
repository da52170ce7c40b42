package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing 32-bit signed integers. */
public class TFInt32 implements TFType {

  static {
    // Registers DataType.INT32 with default 0 in Types' maps on class load.
    Types.typeCodes.put(TFInt32.class, DataType.INT32);
    Types.scalars.put(TFInt32.class, 0);
  }

  private TFInt32() {}
}
