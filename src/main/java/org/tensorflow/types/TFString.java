package org.tensorflow.types;

import org.tensorflow.DataType;

/** TensorFlow data type representing string values. */
public class TFString implements TFType {

  static {
    // No default is registered, so Types.zeroValue returns null for this class.
    Types.typeCodes.put(TFString.class, DataType.STRING);
  }

  private TFString() {}
}
