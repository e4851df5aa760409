// Stand-in for the platform's checked exception for an object in the wrong state.
package com.torneno.suiteapi.common.exceptions;

public class InvalidStateException extends com.torneno.exceptions.AppianException {
  public InvalidStateException() {
  }

  public InvalidStateException(String message) {
    super(message);
  }
}
