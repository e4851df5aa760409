// Stand-in for the platform's rule constant (a content item holding a typed value).
package com.torneno.suiteapi.rules;

import com.torneno.suiteapi.content.Content;

public class Constant extends Content {
  private Object value;
  private Long returnType;
  /** 1 when the constant holds a list of values. */
  private Integer multiple = Integer.valueOf(0);

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Long getReturnType() {
    return returnType;
  }

  public void setReturnType(Long returnType) {
    this.returnType = returnType;
  }

  public Integer getMultiple() {
    return multiple;
  }

  public void setMultiple(Integer multiple) {
    this.multiple = multiple;
  }
}
