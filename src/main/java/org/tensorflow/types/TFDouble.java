package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing 64-bit floating point values. */
public class TFDouble implements TFType {

  static {
    // Registers DataType.DOUBLE with default 0.0 in Types' maps on class load.
    Types.typeCodes.put(TFDouble.class, DataType.DOUBLE);
    Types.scalars.put(TFDouble.class, 0.0d);
  }

  private TFDouble() {}
}
