// Stand-in for the platform's checked exception for an unknown portlet type.
package com.torneno.suiteapi.common.exceptions;

public class InvalidPortletTypeException extends com.torneno.exceptions.AppianException {
  public InvalidPortletTypeException() {
  }

  public InvalidPortletTypeException(String message) {
    super(message);
  }
}
