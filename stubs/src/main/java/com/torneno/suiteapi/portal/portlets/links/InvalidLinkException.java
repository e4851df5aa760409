// Stand-in for the platform's exception for an unknown or inaccessible link.
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

public class InvalidLinkException extends AppianException {
  public InvalidLinkException() {
  }

  public InvalidLinkException(String message) {
    super(message);
  }
}
