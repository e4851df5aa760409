// Stand-in for the platform's exception for an unknown or inaccessible links folder.
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

public class InvalidFolderException extends AppianException {
  public InvalidFolderException() {
  }

  public InvalidFolderException(String message) {
    super(message);
  }
}
