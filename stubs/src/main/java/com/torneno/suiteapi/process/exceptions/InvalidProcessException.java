// Stand-in for the platform's exception for a process that does not exist or was deleted.
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidProcessException extends AppianException {
  public InvalidProcessException(String message) {
    super(message);
  }
}
