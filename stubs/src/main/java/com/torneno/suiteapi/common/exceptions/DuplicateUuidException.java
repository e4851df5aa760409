// Stand-in for the platform's checked exception for an object whose uuid is already taken.
package com.torneno.suiteapi.common.exceptions;

public class DuplicateUuidException extends com.torneno.exceptions.AppianException {
  public DuplicateUuidException() {
  }

  public DuplicateUuidException(String message) {
    super(message);
  }
}
