// Stand-in for the platform's value tagged with its data type id.
package com.torneno.suiteapi.type;

import java.io.Serializable;

public class TypedValue implements Serializable {
  private Long instanceType;
  private Object value;

  public TypedValue() {
  }

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public void setInstanceType(Long instanceType) {
    this.instanceType = instanceType;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /** The type ids of the values, in order. */
  public static Long[] getInstanceTypeIds(TypedValue[] values) {
    Long[] ids = new Long[values.length];
    for (int i = 0; i < values.length; i++) {
      ids[i] = values[i].getInstanceType();
    }
    return ids;
  }
}
