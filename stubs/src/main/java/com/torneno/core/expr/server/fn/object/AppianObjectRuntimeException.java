// Stand-in for the platform's unchecked exception for a failed object look-up.
package com.torneno.core.expr.server.fn.object;

public class AppianObjectRuntimeException extends RuntimeException {
  public AppianObjectRuntimeException(String message) {
    super(message);
  }
}
