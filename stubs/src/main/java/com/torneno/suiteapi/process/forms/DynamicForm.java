// Stand-in for the platform's dynamic (element-based) start form.
package com.torneno.suiteapi.process.forms;

public class DynamicForm {
  private Object[] elements;

  public Object[] getElements() {
    return elements;
  }

  public void setElements(Object[] elements) {
    this.elements = elements;
  }
}
