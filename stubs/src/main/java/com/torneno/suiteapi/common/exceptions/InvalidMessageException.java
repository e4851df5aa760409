// Stand-in for the platform's checked exception for an unknown discussion message.
package com.torneno.suiteapi.common.exceptions;

public class InvalidMessageException extends com.torneno.exceptions.AppianException {
  public InvalidMessageException() {
  }

  public InvalidMessageException(String message) {
    super(message);
  }
}
