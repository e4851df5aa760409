// Stand-in for the platform's checked exception for an object locked by someone else.
package com.torneno.suiteapi.common.exceptions;

public class LockException extends com.torneno.exceptions.AppianException {
  public LockException() {
  }

  public LockException(String message) {
    super(message);
  }
}
