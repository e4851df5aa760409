// Stand-in for the platform's checked base exception of the public API.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianException extends Exception {
  private final ErrorCode errorCode;

  public AppianException() {
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianException(String message) {
    super(message);
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianException(Throwable cause) {
    super(cause);
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianException(String message, Throwable cause) {
    super(message, cause);
    this.errorCode = ErrorCode.GENERIC_ERROR;
  }

  public AppianException(ErrorCode errorCode) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.US)));
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  /** The error code's text in the locale, or the plain message when the exception carries one. */
  public String getLocalizedMessage(Locale locale) {
    if (errorCode != ErrorCode.GENERIC_ERROR || getMessage() == null) {
      return errorCode.getMessage(new LocaleFormatter(locale));
    }
    return getMessage();
  }
}
