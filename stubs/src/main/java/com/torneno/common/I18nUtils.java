// Stand-in for the platform's helpers that put the user's language, formats and time zones where the views read them.
package com.torneno.common;

import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public final class I18nUtils {

  /** Session attribute of the calendar the user chose. */
  public static final String CALENDAR_ID_ATTRIBUTE = "currentEnabledCalendarID";

  private static final List<String> RTL_LANGUAGES = Arrays.asList("ar", "he", "iw", "fa", "ur", "yi", "ji");

  private I18nUtils() {
  }

  /** The character that separates several values typed into one field. */
  public static char getUiMultipleValuesDelimiter(Locale locale) {
    return ';';
  }

  /**
   * Whether the site enables the locale, or a language-only locale of the same language.
   */
  public static boolean isLocaleEnabled(SiteLocaleSettings settings, Locale locale) {
    if (settings == null || locale == null || settings.getLocaleSettings() == null) {
      return false;
    }
    for (LocaleSetting setting : settings.getLocaleSettings()) {
      Locale enabled = setting.getLocale();
      if (setting.isEnabled() && enabled != null && (enabled.equals(locale)
          || enabled.getCountry().length() == 0 && enabled.getLanguage().equals(locale.getLanguage()))) {
        return true;
      }
    }
    return false;
  }

  /** "rtl" for right-to-left languages, else "ltr". */
  public static String getDirectionality(Locale locale) {
    return locale != null && RTL_LANGUAGES.contains(locale.getLanguage()) ? "rtl" : "ltr";
  }

  /**
   * Puts the date and time patterns of the session's locale and calendar in the session:
   * dateDisplayPattern, timeDisplayPattern, datePickerPattern and timePickerPattern.
   */
  public static void addDisplayFormatsToSession(HttpSession session) {
    Locale locale = getLocale(session);
    String calendarId = getCalendarId(session);
    session.setAttribute("dateDisplayPattern", toPattern(CalendarUtils.getDateDisplayFormatter(locale, calendarId)));
    session.setAttribute("timeDisplayPattern", toPattern(CalendarUtils.getTimeDisplayFormatter(locale, calendarId)));
    session.setAttribute("datePickerPattern", toPattern(CalendarUtils.getDatePickerFormatter(locale, calendarId)));
    session.setAttribute("timePickerPattern", toPattern(CalendarUtils.getTimePickerFormatter(locale, calendarId)));
  }

  /** Puts the choices of the time picker, every half hour of a day, in "timePickerOptions". */
  public static void setTimePickerOptionsInSession(HttpSession session) {
    DateFormat format = CalendarUtils.getTimePickerFormatter(getLocale(session), getCalendarId(session));
    format.setTimeZone(com.ibm.icu.util.TimeZone.GMT_ZONE);
    List<String> options = new ArrayList<String>();
    for (int halfHour = 0; halfHour < 48; halfHour++) {
      options.add(format.format(new Date(halfHour * 30L * 60 * 1000)));
    }
    session.setAttribute("timePickerOptions", options);
  }

  /**
   * Puts the time zones to choose from in the request attribute "timeZones": {id, "label (id)"}
   * pairs in id order, labelled in the user's language.
   */
  public static void addTimeZoneAttributesToRequest(HttpServletRequest request) {
    Locale locale = LocaleUtils.getCurrentLocale(request);
    String[] ids = TimeZone.getAvailableIDs();
    Arrays.sort(ids);
    List<String[]> zones = new ArrayList<String[]>(ids.length);
    for (String id : ids) {
      zones.add(new String[] {id, CalendarUtils.getTimeZoneLabel(TimeZone.getTimeZone(id), locale) + " (" + id + ")"});
    }
    request.setAttribute("timeZones", zones);
  }

  /**
   * Puts the site's enabled locales in the session: "enabledLocales" (the Locales) and
   * "enabledLocalesStrings" ({name in its own language, "true" if it is the session's locale}).
   */
  public static void addEnabledLocalesToSession(HttpSession session) {
    SiteLocaleSettings settings = ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext())
        .getSiteLocaleSettings();
    Locale current = LocaleUtils.getCurrentLocale(session);
    List<Locale> locales = new ArrayList<Locale>();
    List<String[]> localeStrings = new ArrayList<String[]>();
    if (settings != null && settings.getLocaleSettings() != null) {
      for (LocaleSetting setting : settings.getLocaleSettings()) {
        if (setting.isEnabled()) {
          Locale locale = setting.getLocale();
          locales.add(locale);
          localeStrings.add(new String[] {StringUtils.capitalize(locale.getDisplayName(locale)),
              Boolean.toString(locale.equals(current))});
        }
      }
    }
    session.setAttribute("enabledLocalesStrings", localeStrings);
    session.setAttribute("enabledLocales", locales);
  }

  private static Locale getLocale(HttpSession session) {
    Locale locale = LocaleUtils.getCurrentLocale(session);
    return locale != null ? locale
        : ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale();
  }

  private static String getCalendarId(HttpSession session) {
    Object calendarId = session.getAttribute(CALENDAR_ID_ATTRIBUTE);
    return calendarId != null ? calendarId.toString() : CalendarUtils.getBootstrapCalendarId();
  }

  private static String toPattern(DateFormat format) {
    return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : null;
  }
}
