// Stand-in for the platform's checked service exception, the parent of the API's specific errors.
package com.torneno.exceptions;

public class AppianException extends com.torneno.suiteapi.common.exceptions.AppianException {
  public AppianException() {
  }

  public AppianException(String message) {
    super(message);
  }

  public AppianException(Throwable cause) {
    super(cause);
  }

  public AppianException(String message, Throwable cause) {
    super(message, cause);
  }
}
