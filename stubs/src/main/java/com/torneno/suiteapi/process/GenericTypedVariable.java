// Stand-in for the platform's generic typed variable bean (a typed value with a multiple flag).
package com.torneno.suiteapi.process;

public class GenericTypedVariable extends TypedVariable {
  private int multiple;
  private Long instanceType;
  private Object value;

  public GenericTypedVariable() {
  }

  public int getMultiple() {
    return multiple;
  }

  public void setMultiple(int multiple) {
    this.multiple = multiple;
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
}
