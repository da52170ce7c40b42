package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing boolean values. */
public class TFBool implements TFType {

  static {
    // Registers DataType.BOOL with default false in Types' maps on class load.
    Types.typeCodes.put(TFBool.class, DataType.BOOL);
    Types.scalars.put(TFBool.class, false);
  }

  private TFBool() {}
}
