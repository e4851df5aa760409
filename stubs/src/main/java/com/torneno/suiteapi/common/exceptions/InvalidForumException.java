// Stand-in for the platform's checked exception for an unknown forum.
package com.torneno.suiteapi.common.exceptions;

public class InvalidForumException extends com.torneno.exceptions.AppianException {
  public InvalidForumException() {
  }

  public InvalidForumException(String message) {
    super(message);
  }
}
