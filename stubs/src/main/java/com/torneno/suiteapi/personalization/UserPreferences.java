// Stand-in for the platform's user preferences bean (language, time zone, calendar).
package com.torneno.suiteapi.personalization;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class UserPreferences implements Serializable {
  private Locale locale;
  private TimeZone timeZone;
  private String calendarID;

  public UserPreferences() {
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  public String getCalendarID() {
    return calendarID;
  }

  public void setCalendarID(String calendarID) {
    this.calendarID = calendarID;
  }
}
