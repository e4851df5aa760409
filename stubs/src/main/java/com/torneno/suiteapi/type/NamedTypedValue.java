// Stand-in for the platform's typed value with a name (e.g. an expression's context).
package com.torneno.suiteapi.type;

public class NamedTypedValue extends TypedValue {
  private String name;

  public NamedTypedValue() {
  }

  public NamedTypedValue(String name, Long instanceType, Object value) {
    super(instanceType, value);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
