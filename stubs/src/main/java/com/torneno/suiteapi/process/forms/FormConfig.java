// Stand-in for the platform's start form configuration of a process model version.
package com.torneno.suiteapi.process.forms;

public class FormConfig {
  /** Form types: 0 dynamic, 1 and 2 other forms, 3 expression. */
  private int type;
  private DynamicForm dynamicForm;
  private UiExpressionForm uiExpressionForm;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public DynamicForm getDynamicForm() {
    return dynamicForm;
  }

  public void setDynamicForm(DynamicForm dynamicForm) {
    this.dynamicForm = dynamicForm;
  }

  public UiExpressionForm getUiExpressionForm() {
    return uiExpressionForm;
  }

  public void setUiExpressionForm(UiExpressionForm uiExpressionForm) {
    this.uiExpressionForm = uiExpressionForm;
  }
}
