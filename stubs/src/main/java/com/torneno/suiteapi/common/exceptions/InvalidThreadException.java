// Stand-in for the platform's checked exception for an unknown discussion thread.
package com.torneno.suiteapi.common.exceptions;

public class InvalidThreadException extends com.torneno.exceptions.AppianException {
  public InvalidThreadException() {
  }

  public InvalidThreadException(String message) {
    super(message);
  }
}
