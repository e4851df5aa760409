// Stand-in for the platform's exception for a content filter mask that names no content type.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidTypeMaskException extends AppianException {

  public InvalidTypeMaskException() {
    super();
  }

  public InvalidTypeMaskException(String message_) {
    super(message_);
  }
}
