// Stand-in for the vendor's logger wrapper, backed by log4j.
package com.appian.logging;

import org.apache.log4j.Logger;

public class AppianLogger {
  private final Logger logger;

  private AppianLogger(Logger logger) {
    this.logger = logger;
  }

  public static AppianLogger getLogger(Class<?> c) {
    return new AppianLogger(Logger.getLogger(c));
  }

  public void error(Throwable t, String message) {
    logger.error(message, t);
  }
}
