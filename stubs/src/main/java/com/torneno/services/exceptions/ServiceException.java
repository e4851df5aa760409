// Stand-in for the platform's checked exception for a failed service call.
package com.torneno.services.exceptions;

public class ServiceException extends com.torneno.exceptions.AppianException {
  public ServiceException() {
  }

  public ServiceException(String message) {
    super(message);
  }

  public ServiceException(Throwable cause) {
    super(cause);
  }
}
