// Stand-in for the platform's exception for a process that has been archived.
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class ArchivedProcessException extends AppianException {
  public ArchivedProcessException(String message) {
    super(message);
  }
}
