// Stand-in for the platform's dictionary: named expression values in a fixed order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;
import com.torneno.services.ServiceContext;

public class Dictionary {
  private final String[] keys;
  private final Value[] values;

  /** Keys and values run in parallel. */
  public Dictionary(String[] keys, Value[] values) {
    this.keys = keys.clone();
    this.values = values.clone();
  }

  /** The position of the key, or -1. */
  public int getIndex(String key) {
    for (int i = 0; i < keys.length; i++) {
      if (keys[i].equals(key)) {
        return i;
      }
    }
    return -1;
  }

  public Value getValueAtIndex(int index) {
    return values[index];
  }

  public void setValueAtIndex(ServiceContext sc, Value value, int index) {
    values[index] = value;
  }

  /** The value under the key, or null. */
  public Value getValue(String key) {
    int index = getIndex(key);
    return index < 0 ? null : values[index];
  }
}
