// Stand-in for the platform's checked exception for a portlet that is already on the page.
package com.torneno.suiteapi.common.exceptions;

public class DuplicatePortletException extends com.torneno.exceptions.AppianException {
  public DuplicatePortletException() {
  }

  public DuplicatePortletException(String message) {
    super(message);
  }
}
