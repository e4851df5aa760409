// Stand-in for the platform's checked exception for an unknown process model.
package com.torneno.suiteapi.common.exceptions;

public class InvalidProcessModelException extends com.torneno.exceptions.AppianException {
  public InvalidProcessModelException() {
  }

  public InvalidProcessModelException(String message) {
    super(message);
  }
}
