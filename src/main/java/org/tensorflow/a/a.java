package org.tensorflow.a;

import org.tensorflow.DataType;

/** TensorFlow data type representing boolean values. */
public class a implements g {

  static {
    // Registers DataType.BOOL with default false in i's maps on class load.
    i.a.put(a.class, DataType.BOOL);
    i.b.put(a.class, (Boolean) false);
  }

  private a() {}
}
