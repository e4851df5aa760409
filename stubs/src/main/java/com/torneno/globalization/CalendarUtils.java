// Stand-in for the platform's calendar-aware date and time formatting (ICU).
package com.torneno.globalization;

import com.torneno.i18n.LocaleUtils;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * Formatters are ICU SimpleDateFormats for the locale and calendar ("gregorian", "islamic",
 * "hebrew"...); a null calendar id means the bootstrap calendar.
 */
public final class CalendarUtils {

  private static final String BOOTSTRAP_CALENDAR_ID = "gregorian";

  private CalendarUtils() {
  }

  public static String getBootstrapCalendarId() {
    return BOOTSTRAP_CALENDAR_ID;
  }

  public static DateFormat getDateDisplayFormatter(Locale locale, String calendarId) {
    return DateFormat.getDateInstance(calendar(locale, calendarId), getSuiteConfiguration().getDateDisplayFormat(),
        locale);
  }

  public static DateFormat getTimeDisplayFormatter(Locale locale, String calendarId) {
    return DateFormat.getTimeInstance(calendar(locale, calendarId), getSuiteConfiguration().getTimeDisplayFormat(),
        locale);
  }

  public static DateFormat getDatePickerFormatter(Locale locale, String calendarId) {
    return DateFormat.getDateInstance(calendar(locale, calendarId),
        getSuiteConfiguration().getCalendarDateDisplayFormat(), locale);
  }

  public static DateFormat getTimePickerFormatter(Locale locale, String calendarId) {
    return DateFormat.getTimeInstance(calendar(locale, calendarId), DateFormat.SHORT, locale);
  }

  /**
   * The zone's name in the locale at the given instant (daylight or standard time); style 0 is
   * the short name, 1 the long one.
   */
  public static String getTimeZoneLabel(TimeZone timeZone, Locale locale, Timestamp when, int style) {
    boolean daylight = when != null && timeZone.inDaylightTime(when);
    return timeZone.getDisplayName(daylight, style == TimeZone.LONG ? TimeZone.LONG : TimeZone.SHORT,
        locale != null ? locale : Locale.getDefault());
  }

  /** The zone's long standard-time name in the locale. */
  public static String getTimeZoneLabel(TimeZone timeZone, Locale locale) {
    return timeZone.getDisplayName(false, TimeZone.LONG, locale != null ? locale : Locale.getDefault());
  }

  /**
   * Formats the date and time in the session's locale, calendar and time zone, followed by the
   * zone's short name.
   */
  public static String formatDateTimeWithTimeZoneLabel(HttpSession session, Date date) {
    Locale locale = LocaleUtils.getCurrentLocale(session);
    if (locale == null) {
      locale = getSuiteConfiguration().getBootstrapLocale();
    }
    Object calendarId = session.getAttribute("currentEnabledCalendarID");
    String calendar = calendarId != null ? calendarId.toString() : null;
    Object zone = Config.get(session, Config.FMT_TIME_ZONE);
    TimeZone timeZone = zone instanceof TimeZone ? (TimeZone) zone
        : zone instanceof String ? TimeZone.getTimeZone((String) zone) : getSuiteConfiguration().getBootstrapTimeZone();
    com.ibm.icu.util.TimeZone icuZone = com.ibm.icu.util.TimeZone.getTimeZone(timeZone.getID());
    DateFormat dateFormat = getDateDisplayFormatter(locale, calendar);
    DateFormat timeFormat = getTimeDisplayFormatter(locale, calendar);
    dateFormat.setTimeZone(icuZone);
    timeFormat.setTimeZone(icuZone);
    return dateFormat.format(date) + " " + timeFormat.format(date) + " "
        + getTimeZoneLabel(timeZone, locale, new Timestamp(date.getTime()), TimeZone.SHORT);
  }

  private static Calendar calendar(Locale locale, String calendarId) {
    ULocale uLocale = ULocale.forLocale(locale != null ? locale : Locale.getDefault());
    String id = calendarId != null && calendarId.length() > 0 ? calendarId : BOOTSTRAP_CALENDAR_ID;
    return Calendar.getInstance(uLocale.setKeywordValue("calendar", id));
  }

  private static SuiteConfiguration getSuiteConfiguration() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
  }
}
