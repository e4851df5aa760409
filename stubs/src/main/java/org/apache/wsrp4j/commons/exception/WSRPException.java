// Stand-in for the WSRP consumer library's checked exception.
package org.apache.wsrp4j.commons.exception;

public class WSRPException extends Exception {

  public WSRPException(String message) {
    super(message);
  }

  public WSRPException(String message, Throwable cause) {
    super(message, cause);
  }
}
