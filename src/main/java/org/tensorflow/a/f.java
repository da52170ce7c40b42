package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing string values. */
public class f implements g {

  static {
    // No default is registered, so i.b returns null for this class.
    i.a.put(f.class, DataType.STRING);
  }

  private f() {}
}
