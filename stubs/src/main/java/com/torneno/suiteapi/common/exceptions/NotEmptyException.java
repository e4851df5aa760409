// Stand-in for the platform's checked exception for a container that still holds items.
package com.torneno.suiteapi.common.exceptions;

public class NotEmptyException extends com.torneno.exceptions.AppianException {
  public NotEmptyException() {
  }

  public NotEmptyException(String message) {
    super(message);
  }
}
