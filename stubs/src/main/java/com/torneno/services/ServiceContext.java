// Stand-in for the platform's service context: the calling user and their locale, time zone and calendar.
package com.torneno.services;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class ServiceContext implements Serializable {
  private final UserIdentity identity;
  private Locale locale;
  private TimeZone timeZone;
  private String calendarID;

  public ServiceContext(String username) {
    this.identity = new UserIdentity(username);
  }

  public UserIdentity getIdentity() {
    return identity;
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

  /** Who the context acts for; getIdentity() is the username. */
  public static class UserIdentity implements Serializable {
    private final String identity;

    public UserIdentity(String identity) {
      this.identity = identity;
    }

    public String getIdentity() {
      return identity;
    }

    public String toString() {
      return identity;
    }
  }
}
