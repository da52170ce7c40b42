package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing 32-bit floating point values. */
public class TFFloat implements TFType {

  static {
    // Registers DataType.FLOAT with default 0f in Types' maps on class load.
    Types.typeCodes.put(TFFloat.class, DataType.FLOAT);
    Types.scalars.put(TFFloat.class, 0f);
  }

  private TFFloat() {}
}
