// Stand-in for the platform's checked exception for a move that would put an object inside itself.
package com.torneno.suiteapi.common.exceptions;

public class RecursiveRelationshipException extends com.torneno.exceptions.AppianException {
  public RecursiveRelationshipException() {
  }

  public RecursiveRelationshipException(String message) {
    super(message);
  }
}
