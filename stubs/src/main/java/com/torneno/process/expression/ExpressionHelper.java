// Stand-in for the platform's expression text helpers.
package com.torneno.process.expression;

public class ExpressionHelper {

  /** True for null, blank text, or a bare "=" with nothing after it. */
  public static boolean isEmptyExpression(String expression) {
    if (expression == null) {
      return true;
    }
    String s = expression.trim();
    if (s.startsWith("=")) {
      s = s.substring(1).trim();
    }
    return s.length() == 0;
  }
}
