// Stand-in for the platform's checked exception for an operation not allowed in the object's state.
package com.torneno.suiteapi.common.exceptions;

public class InvalidOperationException extends com.torneno.exceptions.AppianException {
  public InvalidOperationException() {
  }

  public InvalidOperationException(String message) {
    super(message);
  }
}
