// Stand-in for the platform's unchecked exception for a call made without a signed-in user.
package com.torneno.suiteapi.common.exceptions;

public class InvalidAnonymousUserException extends AppianRuntimeException {
  public InvalidAnonymousUserException() {
  }

  public InvalidAnonymousUserException(String message) {
    super(message);
  }
}
