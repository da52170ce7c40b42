package org.tensorflow.types;

import java.util.HashMap;
import java.util.Map;

import org.tensorflow.DataType;

/** Holds metadata about Java classes corresponding to TensorFlow data types. */
public class Types {

  private Types() {}

  /**
   * Both maps are filled by each type class's static block, which the block below runs for every
   * type class when this class loads.
   */
  static final Map<Class<?>, DataType> typeCodes = new HashMap<Class<?>, DataType>();
  static final Map<Class<?>, Object> scalars = new HashMap<Class<?>, Object>();

  static {
    for (Class<?> type : new Class<?>[] {TFBool.class, TFDouble.class, TFFloat.class, TFInt32.class, TFInt64.class, TFString.class, TFUInt8.class}) {
      try {
        Class.forName(type.getName(), true, type.getClassLoader());
      } catch (ClassNotFoundException ex) {
        throw new ExceptionInInitializerError(ex);
      }
    }
  }

  /**
   * Provides the {@code DataType} corresponding to a Java type.
   *
   * @param cls class of the data type to query.
   * @throws IllegalArgumentException if {@code cls} is not a valid TensorFlow data type.
   */
  public static DataType dataType(Class<? extends TFType> cls) {
    DataType type = typeCodes.get(cls);
    if (type == null) {
      // Unregistered classes are rejected rather than mapped to null.
      throw new IllegalArgumentException(cls + " is not a TensorFlow type.");
    }
    return type;
  }

  /**
   * Provides the default value of a TensorFlow data type.
   *
   * @param cls class of the data type to query.
   * @return the default value.
   */
  public static Object zeroValue(Class<? extends TFType> cls) {
    // Returns null for unregistered classes and for those without a default, such as TFString.
    return scalars.get(cls);
  }
}
