/*
 * Sets up site date, time and time zone defaults, and pushes per-locale display formats into the
 * expression service. The static constants are read from SuiteConfiguration once, when the class
 * is first loaded. finish() first gives the site time zone settings a primary time zone if they
 * lack one. When ProcessKougarServiceConfig grants access to the administrator context, it then
 * calls setDisplayFormatsInDb(). That method stores the default date, time and time zone formats,
 * then five LocaleDisplayFormat entries per supported locale. DecimalFormatSymbolsWrapper supplies
 * the decimal and grouping separators for those entries.
 */
package com.torneno.ap2;

import com.torneno.common.I18nUtils;
import com.torneno.common.config.ConfigObject;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.globalization.CalendarUtils;
import com.torneno.services.ProcessKougarServiceConfig;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.expression.LocaleDisplayFormat;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class DateTimeConfig extends ConfigObject {
  public static final int DATE_PICKER_FORMAT = DateFormat.SHORT;
  public static final int TIME_PICKER_FORMAT = DateFormat.SHORT;
  /**
   * These values are fixed at class initialization, so changing them in SuiteConfiguration
   * afterwards has no effect until the class is loaded again.
   */
  public static final int DATE_DISPLAY_FORMAT = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
      .getDateDisplayFormat();

  public static final int TIME_DISPLAY_FORMAT = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
      .getTimeDisplayFormat();

  public static final int CALENDAR_DATE_DISPLAY_FORMAT = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
      .getCalendarDateDisplayFormat();

  public static final TimeZone BOOTSTRAP_TIMEZONE = (TimeZone) ((SuiteConfiguration) ConfigurationFactory
      .getConfiguration(SuiteConfiguration.class)).getBootstrapTimeZone();

  public static final Locale LEGACY_LOCALE = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
      .getLegacyLocale();

  public static final TimeZone LEGACY_TIMEZONE = (TimeZone) ((SuiteConfiguration) ConfigurationFactory
      .getConfiguration(SuiteConfiguration.class)).getLegacyTimeZone();

  public static final boolean DISPLAY_TIMEZONE_LABEL = ((SuiteConfiguration) ConfigurationFactory
      .getConfiguration(SuiteConfiguration.class)).isDisplayTimeZoneLabel();

  /**
   * A negated character class: it matches any character other than ASCII letters, period, colon,
   * apostrophe, slash, comma, space and hyphen.
   */
  public static final String REGEXP_ILLEGAL_DISPLAY_CHARS = "[^a-zA-Z.:'/, -]";
  /**
   * Same class as the display pattern but without the comma, so a comma counts as illegal in
   * picker patterns.
   */
  public static final String REGEXP_ILLEGAL_PICKER_CHARS = "[^a-zA-Z.:'/ -]";

  /**
   * Runs under the administrator service context, not the caller's. The site settings are written
   * back only when the primary time zone was missing, so an existing choice is never overwritten.
   */
  public void finish() throws Exception {
    GlobalizationService gs = null;
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    gs = ServiceLocator.getGlobalizationService(sc);
    SiteTimeZoneSettings siteTimeZoneSettings = gs.getSiteTimeZoneSettings();
    // A null result from the service is replaced with fresh settings, so the primary time zone
    // check below always has an object to test.
    if (siteTimeZoneSettings == null) {
      siteTimeZoneSettings = new SiteTimeZoneSettings();
    }
    if (siteTimeZoneSettings.getPrimaryTimeZone() == null) {
      siteTimeZoneSettings.setPrimaryTimeZone(
          ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
              .getBootstrapTimeZone());
      gs.setSiteTimeZoneSettings(siteTimeZoneSettings);
    }

    // The display formats are pushed only when the administrator context can access this service;
    // otherwise finish() ends after the time zone step.
    if (ProcessKougarServiceConfig.getConfig().canAccess(sc)) {
      setDisplayFormatsInDb();
    }
  }

  /**
   * Each format is taken from the pattern of a SimpleDateFormat. The casts assume CalendarUtils
   * returns that type and throw ClassCastException otherwise. With N supported locales the array
   * holds 5N entries; for example, 3 locales give 15. An empty set sends an empty array.
   */
  private void setDisplayFormatsInDb() {
    ExpressionService es = null;
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    es = ServiceLocator.getExecutionExpressionService(sc);

    SimpleDateFormat dateDisplayFormat = (SimpleDateFormat) CalendarUtils.getDateDisplayFormatter(
        LocaleConfig.getBootstrapLocale(), CalendarUtils.getBootstrapCalendarId());
    String defaultDatePattern = dateDisplayFormat.toPattern();
    es.setDefaultFormat("date", defaultDatePattern);

    SimpleDateFormat timeDisplayFormat = (SimpleDateFormat) CalendarUtils.getTimeDisplayFormatter(
        LocaleConfig.getBootstrapLocale(), CalendarUtils.getBootstrapCalendarId());
    String defaultTimePattern = timeDisplayFormat.toPattern();
    es.setDefaultFormat("time", defaultTimePattern);

    // The label is computed for the current instant, with the bootstrap time zone and locale.
    String timeZoneLabel = CalendarUtils.getTimeZoneLabel(
        ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
            .getBootstrapTimeZone(),
        LocaleConfig.getBootstrapLocale(), new Timestamp(System.currentTimeMillis()), 0);
    es.setDefaultFormat("timezone", timeZoneLabel);

    LocaleConfig lc = (LocaleConfig) ConfigObjectRepository.getConfigObject(LocaleConfig.class);
    Set<Locale> supportedLocales = lc.getSupportedLocales();

    List<LocaleDisplayFormat> ldfList = new ArrayList<LocaleDisplayFormat>();

    for (Iterator<Locale> iterator = supportedLocales.iterator(); iterator.hasNext();) {
      Locale supported = iterator.next();

      // Picker formatters are used here, while the defaults above use the display formatters. Both
      // use the bootstrap calendar id.
      LocaleDisplayFormat dateFormat = new LocaleDisplayFormat();
      dateFormat.setLocale(supported);
      dateFormat.setFormatName("date");
      SimpleDateFormat sdf = null;
      sdf = (SimpleDateFormat) CalendarUtils.getDatePickerFormatter(
          supported, CalendarUtils.getBootstrapCalendarId());
      String format = sdf.toPattern();
      dateFormat.setFormatValue(format);

      ldfList.add(dateFormat);

      LocaleDisplayFormat timeFormat = new LocaleDisplayFormat();
      timeFormat.setLocale(supported);
      timeFormat.setFormatName("time");
      sdf = (SimpleDateFormat) CalendarUtils.getTimePickerFormatter(
          supported, CalendarUtils.getBootstrapCalendarId());
      format = sdf.toPattern();
      timeFormat.setFormatValue(format);

      ldfList.add(timeFormat);

      DecimalFormatSymbolsWrapper dfs = new DecimalFormatSymbolsWrapper(supported);

      LocaleDisplayFormat decimalFormat = new LocaleDisplayFormat();
      decimalFormat.setLocale(supported);
      decimalFormat.setFormatName("decimal");
      // Appending "" turns the char into a one-character string. The same is done for the grouping
      // separator and the list delimiter.
      format = dfs.getDecimalSeparator() + "";
      decimalFormat.setFormatValue(format);

      ldfList.add(decimalFormat);

      LocaleDisplayFormat groupingFormat = new LocaleDisplayFormat();
      groupingFormat.setLocale(supported);
      groupingFormat.setFormatName("grouping");
      format = dfs.getGroupingSeparator() + "";
      groupingFormat.setFormatValue(format);

      ldfList.add(groupingFormat);

      LocaleDisplayFormat listFormat = new LocaleDisplayFormat();
      listFormat.setLocale(supported);
      listFormat.setFormatName("list");
      format = I18nUtils.getUiMultipleValuesDelimiter(supported) + "";
      listFormat.setFormatValue(format);

      ldfList.add(listFormat);
    }

    LocaleDisplayFormat[] ldfs = ldfList.toArray(new LocaleDisplayFormat[0]);
    es.setDisplayFormatsForLocales(ldfs);
  }

  /**
   * Reads the decimal and grouping separators of a locale, from the ICU symbols for the locales in
   * IBM_LOCALES and from the JDK symbols for all others.
   */
  private static class DecimalFormatSymbolsWrapper {
    /**
     * Membership uses Locale.equals, so only the bare "ar" locale takes the ICU path; a tagged
     * variant such as "ar-EG" falls through to the JDK symbols.
     */
    private static final Set<Locale> IBM_LOCALES = Collections.singleton(Locale.forLanguageTag("ar"));

    private final char decimalSeparator;
    private final char groupingSeparator;

    char getDecimalSeparator() {
      return decimalSeparator;
    }

    char getGroupingSeparator() {
      return groupingSeparator;
    }

    /**
     * Both separators are copied out once here, so the wrapper holds no reference to the symbols
     * object.
     */
    DecimalFormatSymbolsWrapper(Locale locale) {
      if (IBM_LOCALES.contains(locale)) {
        DecimalFormatSymbols delegate = new DecimalFormatSymbols(locale);
        decimalSeparator = delegate.getDecimalSeparator();
        groupingSeparator = delegate.getGroupingSeparator();
      } else {
        java.text.DecimalFormatSymbols delegate = new java.text.DecimalFormatSymbols(locale);
        decimalSeparator = delegate.getDecimalSeparator();
        groupingSeparator = delegate.getGroupingSeparator();
      }
    }
  }
}
