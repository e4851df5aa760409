// Stand-in for the platform's checked exception for an unknown notification type.
package com.torneno.suiteapi.common.exceptions;

public class InvalidNotificationTypeException extends com.torneno.exceptions.AppianException {
  public InvalidNotificationTypeException() {
  }

  public InvalidNotificationTypeException(String message) {
    super(message);
  }
}
