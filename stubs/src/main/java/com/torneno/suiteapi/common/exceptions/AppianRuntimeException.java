// Stand-in for the platform's unchecked base exception of the public API.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianRuntimeException extends RuntimeException {
  private final ErrorCode errorCode;

  public AppianRuntimeException() {
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianRuntimeException(String message) {
    super(message);
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianRuntimeException(ErrorCode errorCode) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.US)));
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
