// Stand-in for the platform's exception for an application that does not exist.
package com.torneno.suiteapi.applications;

import com.torneno.exceptions.AppianException;

public class ApplicationNotFoundException extends AppianException {
  public ApplicationNotFoundException() {
  }

  public ApplicationNotFoundException(String message) {
    super(message);
  }
}
