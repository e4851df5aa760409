// Stand-in for the platform's unchecked exception for an engine call that may safely be retried.
package com.torneno.kougar.driver.exceptions;

public class SafeRetryException extends RuntimeException {
  public SafeRetryException(String message) {
    super(message);
  }

  public SafeRetryException(String message, Throwable cause) {
    super(message, cause);
  }
}
