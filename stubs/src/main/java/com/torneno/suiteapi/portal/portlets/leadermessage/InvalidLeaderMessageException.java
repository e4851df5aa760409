// Stand-in for the platform's exception for an unknown leader message.
package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.exceptions.AppianException;

public class InvalidLeaderMessageException extends AppianException {
  public InvalidLeaderMessageException() {
  }

  public InvalidLeaderMessageException(String message) {
    super(message);
  }
}
