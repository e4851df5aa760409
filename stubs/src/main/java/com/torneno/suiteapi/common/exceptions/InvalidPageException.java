// Stand-in for the platform's checked exception for an unknown page.
package com.torneno.suiteapi.common.exceptions;

public class InvalidPageException extends com.torneno.exceptions.AppianException {
  public InvalidPageException() {
  }

  public InvalidPageException(String message) {
    super(message);
  }
}
