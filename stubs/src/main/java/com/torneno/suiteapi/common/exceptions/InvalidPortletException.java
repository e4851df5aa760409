// Stand-in for the platform's checked exception for an unknown portlet.
package com.torneno.suiteapi.common.exceptions;

public class InvalidPortletException extends com.torneno.exceptions.AppianException {
  public InvalidPortletException() {
  }

  public InvalidPortletException(String message) {
    super(message);
  }
}
