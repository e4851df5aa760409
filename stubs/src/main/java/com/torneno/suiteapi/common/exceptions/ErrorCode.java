// Stand-in for the platform's catalogue of error codes with their message patterns.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
  GENERIC_ERROR("An error has occurred."),
  REPORT_FILTER_COLUMN_NOT_AVAILABLE("The column used to filter the report is not available."),
  WEB_SECURITY_NULL_BYTE_REQUEST("The request was rejected because it contains a null byte."),
  NOTIFICATION_ERROR_TOO_MANY_RECIPIENTS(
      "The notification was not sent: it has {0} recipients, more than the limit of {1} (subject: {2}).");

  private final String pattern;

  ErrorCode(String pattern) {
    this.pattern = pattern;
  }

  /** The message with the arguments put in place, formatted for the formatter's locale. */
  public String getMessage(LocaleFormatter formatter, Object... args) {
    return formatter.format(pattern, args);
  }
}
