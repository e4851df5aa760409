// Stand-in for the platform's helper that completes a service context's i18n settings.
package com.torneno.services;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContextFactory {
  static final String DEFAULT_CALENDAR_ID = "gregorian";

  private ServiceContextFactory() {
  }

  /** Fills a missing locale, time zone or calendar with the server's defaults; returns the same context. */
  public static ServiceContext populateServiceContextI18nSettings(ServiceContext sc) {
    if (sc.getLocale() == null) {
      sc.setLocale(Locale.getDefault());
    }
    if (sc.getTimeZone() == null) {
      sc.setTimeZone(TimeZone.getDefault());
    }
    if (sc.getCalendarID() == null) {
      sc.setCalendarID(DEFAULT_CALENDAR_ID);
    }
    return sc;
  }
}
