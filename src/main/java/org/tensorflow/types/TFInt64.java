package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing 64-bit signed integers. */
public class TFInt64 implements TFType {

  static {
    // Registers DataType.INT64 with default 0L in Types' maps on class load.
    Types.typeCodes.put(TFInt64.class, DataType.INT64);
    Types.scalars.put(TFInt64.class, 0L);
  }

  private TFInt64() {}
}
