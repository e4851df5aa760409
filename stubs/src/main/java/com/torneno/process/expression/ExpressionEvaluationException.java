// Stand-in for the platform's exception for an expression that cannot be evaluated.
package com.torneno.process.expression;

public class ExpressionEvaluationException extends Exception {
  public ExpressionEvaluationException(String message) {
    super(message);
  }

  public ExpressionEvaluationException(String message, Throwable cause) {
    super(message, cause);
  }
}
