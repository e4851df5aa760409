// Stand-in for the platform's checked exception for an unknown page zone.
package com.torneno.suiteapi.common.exceptions;

public class InvalidZoneException extends com.torneno.exceptions.AppianException {
  public InvalidZoneException() {
  }

  public InvalidZoneException(String message) {
    super(message);
  }
}
