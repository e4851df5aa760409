// Stand-in for the platform's checked exception for an unknown folder.
package com.torneno.suiteapi.common.exceptions;

public class InvalidFolderException extends com.torneno.exceptions.AppianException {
  public InvalidFolderException() {
  }

  public InvalidFolderException(String message) {
    super(message);
  }
}
