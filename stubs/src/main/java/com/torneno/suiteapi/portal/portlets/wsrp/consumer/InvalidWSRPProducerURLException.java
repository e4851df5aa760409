// Stand-in for the platform's exception for a producer URL with no stored producer.
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

import com.torneno.exceptions.AppianException;

public class InvalidWSRPProducerURLException extends AppianException {
  public InvalidWSRPProducerURLException() {
  }

  public InvalidWSRPProducerURLException(String message) {
    super(message);
  }
}
