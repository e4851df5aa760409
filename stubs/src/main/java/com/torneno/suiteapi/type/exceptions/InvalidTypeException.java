// Stand-in for the platform's checked exception for an unknown data type.
package com.torneno.suiteapi.type.exceptions;

public class InvalidTypeException extends com.torneno.exceptions.AppianException {
  public InvalidTypeException() {
  }

  public InvalidTypeException(String message) {
    super(message);
  }
}
