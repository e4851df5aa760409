// Stand-in for the platform's array helpers.
package com.torneno.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtil {

  private ArrayUtil() {
  }

  /** A new modifiable list of the elements; empty for null. */
  public static <T> List<T> asList(T[] array) {
    return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
  }
}
