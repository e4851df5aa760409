// Stand-in for the platform's checked exception for an unknown group.
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupException extends com.torneno.exceptions.AppianException {
  public InvalidGroupException() {
  }

  public InvalidGroupException(String message) {
    super(message);
  }
}
