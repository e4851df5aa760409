// Stand-in for the platform's checked exception for an unsupported local object type.
package com.torneno.suiteapi.common.exceptions;

public class InvalidLocalObjectTypeException extends com.torneno.exceptions.AppianException {
  public InvalidLocalObjectTypeException() {
  }

  public InvalidLocalObjectTypeException(String message) {
    super(message);
  }
}
