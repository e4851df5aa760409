// Stand-in for the platform's exception for an unknown group message.
package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.exceptions.AppianException;

public class InvalidGroupMessageException extends AppianException {
  public InvalidGroupMessageException() {
  }

  public InvalidGroupMessageException(String message) {
    super(message);
  }
}
