// Stand-in for the platform's exception for an unknown or inaccessible link type.
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

public class InvalidLinkTypeException extends AppianException {
  public InvalidLinkTypeException() {
  }

  public InvalidLinkTypeException(String message) {
    super(message);
  }
}
