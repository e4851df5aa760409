// Stand-in for the platform's checked exception for an unknown category.
package com.torneno.suiteapi.common.exceptions;

public class InvalidCategoryException extends com.torneno.exceptions.AppianException {
  public InvalidCategoryException() {
  }

  public InvalidCategoryException(String message) {
    super(message);
  }
}
