// Stand-in for the platform's helper that completes a service context's i18n settings.
package com.torneno.services;

import com.torneno.kougar.engine.Directory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContextFactory {
  static final String DEFAULT_CALENDAR_ID = "gregorian";

  private ServiceContextFactory() {
  }

  /**
   * Fills a missing locale, time zone or calendar with the user's saved preferences, else the
   * server's defaults; returns the same context.
   */
  public static ServiceContext populateServiceContextI18nSettings(ServiceContext sc) {
    UserPreferences preferences = Directory.get().isUser(sc.getIdentity().getIdentity())
        ? ServiceLocator.getUserProfileService(sc).getUserPreferences() : new UserPreferences();
    if (sc.getLocale() == null) {
      sc.setLocale(preferences.getLocale() != null ? preferences.getLocale() : Locale.getDefault());
    }
    if (sc.getTimeZone() == null) {
      sc.setTimeZone(preferences.getTimeZone() != null ? preferences.getTimeZone() : TimeZone.getDefault());
    }
    if (sc.getCalendarID() == null) {
      sc.setCalendarID(preferences.getCalendarID() != null ? preferences.getCalendarID() : DEFAULT_CALENDAR_ID);
    }
    return sc;
  }
}
