package org.tensorflow.a;

import java.util.HashMap;
import java.util.Map;

import org.tensorflow.DataType;

/** Holds metadata about Java classes corresponding to TensorFlow data types. */
public class i {

  private i() {}

  /**
   * Both maps are filled by each type class's static block, which the block below runs for every
   * type class when this class loads.
   */
  static final Map<Class<?>, DataType> a = new HashMap<Class<?>, DataType>();
  static final Map<Class<?>, Object> b = new HashMap<Class<?>, Object>();

  static {
    for (Class<?> type : new Class<?>[] {a.class, b.class, c.class, d.class, e.class, f.class, h.class}) {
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
  public static DataType a(Class<? extends g> cls) {
    DataType type = a.get(cls);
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
  public static Object b(Class<? extends g> cls) {
    // Returns null for unregistered classes and for those without a default, such as f.
    return b.get(cls);
  }
}
