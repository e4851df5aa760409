// Stand-in for the platform's expression-defined start form.
package com.torneno.suiteapi.process.forms;

public class UiExpressionForm {
  private String expression;

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }
}
