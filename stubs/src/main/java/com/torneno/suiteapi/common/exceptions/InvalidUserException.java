// Stand-in for the platform's unchecked exception for an unknown user.
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends AppianRuntimeException {
  public InvalidUserException() {
  }

  public InvalidUserException(String message) {
    super(message);
  }
}
