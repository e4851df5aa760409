// Stand-in for the platform's checked exception for missing rights.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends com.torneno.exceptions.AppianException {
  public PrivilegeException() {
  }

  public PrivilegeException(String message) {
    super(message);
  }
}
