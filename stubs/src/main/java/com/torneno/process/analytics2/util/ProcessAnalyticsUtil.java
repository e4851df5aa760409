// Stand-in for the platform's expression evaluation for reports and portlets.
package com.torneno.process.analytics2.util;

import com.torneno.process.expression.ExpressionEvaluationException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.type.NamedTypedValue;

public class ProcessAnalyticsUtil {

  /**
   * Evaluates a literal expression: text without a leading "=" is returned as is, and after "="
   * a quoted string gives its text and a number gives itself. Anything else cannot be evaluated
   * without an expression engine and throws.
   */
  public static String evaluateExpression(String expression, NamedTypedValue context,
      boolean evaluateSubprocessVariables, ServiceContext sc) throws ExpressionEvaluationException {
    if (expression == null) {
      return null;
    }
    String s = expression.trim();
    if (!s.startsWith("=")) {
      return expression;
    }
    s = s.substring(1).trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
      return s.substring(1, s.length() - 1).replace("\"\"", "\"");
    }
    if (s.matches("-?\\d+(\\.\\d+)?")) {
      return s;
    }
    throw new ExpressionEvaluationException("Cannot evaluate the expression: " + expression);
  }
}
