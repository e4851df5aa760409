// Stand-in for the platform's checked exception for a portlet that may not be shared.
package com.torneno.suiteapi.common.exceptions;

public class PortletSharingException extends com.torneno.exceptions.AppianException {
  public PortletSharingException() {
  }

  public PortletSharingException(String message) {
    super(message);
  }

  public PortletSharingException(Throwable cause) {
    super(cause);
  }
}
