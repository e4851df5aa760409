// Stand-in for the platform's checked exception for an unknown knowledge center.
package com.torneno.suiteapi.common.exceptions;

public class InvalidKnowledgeCenterException extends com.torneno.exceptions.AppianException {
  public InvalidKnowledgeCenterException() {
  }

  public InvalidKnowledgeCenterException(String message) {
    super(message);
  }
}
