/*
 * Shows and saves the site-wide language, time zone and calendar settings. prepare merges the
 * stored locale settings with every supported locale, caches the result in the session and puts
 * the time zone and calendar data on the request for the form. main maps the posted parameters
 * onto settings objects and saves them through the globalization service. It then works out the
 * session's current locale, time zone and calendar, plus the display attributes that follow from
 * them. The session key "siteLocaleSettings" links the two: main edits the object prepare left
 * there, or starts from empty settings when it is missing.
 */
package com.torneno.ap2;

import com.torneno.common.I18nUtils;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.torneno.util.TimeZoneUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class I18nSettingsAction extends BaseUpdateAction
{
  // Checkbox value that counts as on; a missing parameter or any other value counts as off.
  private final static String TRUE = "1";
  private final static String PRIMARY_TIMEZONE = "primarytimezone";
  private final static String PRIMARY_LANGUAGE = "primarylanguage";
  private final static String PRIMARY_CALENDAR = "primaryCalendar";
  private final static String ENABLED_LANGUAGES = "enabledLanguages";
  private final static String OVERRIDE_PRIMARY_TIMEZONE = "overridePrimaryTimeZone";
  private final static String OVERRIDE_PRIMARY_LANGUAGE = "overridePrimaryLanguage";
  private final static String OVERRIDE_PRIMARY_CALENDAR = "overridePrimaryCalendar";

  private static final String LOG_NAME = I18nSettingsAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    GlobalizationService gs = null;

    try
    {
      HttpSession session = request.getSession();
      // The supported locales come from the locale config object and go into the session as an
      // array under "locales" for the form to list.
      LocaleConfig slc = ConfigObjectRepository.getConfigObject(LocaleConfig.class);
      session.setAttribute("locales", slc.getSupportedLocales().toArray(new Locale[0]));

      SiteLocaleSettings siteLocaleSettings = null;
      // A settings object already cached in the session by an earlier prepare or main is reused
      // and changed in place; the service is asked only when the session has none.
      Object settings = session.getAttribute("siteLocaleSettings");
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      gs = ServiceLocator.getGlobalizationService(sc);
      if (settings == null)
      {
        siteLocaleSettings = gs.getSiteLocaleSettings();
      }
      else
      {
        siteLocaleSettings = (SiteLocaleSettings) settings;
      }
      LocaleSetting[] localeSettings = null;
      if (siteLocaleSettings != null)
      {
        localeSettings = siteLocaleSettings.getLocaleSettings();
      }

      // Add any supported languages that have no setting yet, as disabled, to availableSettingsAndLocales
      Map<Locale, LocaleSetting> availableSettingsAndLocales = new LinkedHashMap<Locale, LocaleSetting>();

      // The LinkedHashMap keeps insertion order. Stored settings come first in their saved order,
      // then supported locales that have no setting yet, added as disabled. Example: stored [en
      // on, fr on] and supported {en, de} give [en on, fr on, de off]; fr stays even though it is
      // not in the supported set.
      if (localeSettings != null)
      {
        for (int i = 0; i < localeSettings.length; i++)
        {
          availableSettingsAndLocales.put(localeSettings[i].getLocale(), localeSettings[i]);
        }
      }
      Set<Locale> supportedLocales = slc.getSupportedLocales();
      for (Locale supported : supportedLocales)
      {
        // When the stored array holds the same locale twice, the later entry has already replaced
        // the earlier one in the map, so each locale appears once.
        if (availableSettingsAndLocales.get(supported) == null)
        {
          LocaleSetting setting = new LocaleSetting();
          setting.setEnabled(false);
          setting.setLocale(supported);
          availableSettingsAndLocales.put(supported, setting);
        }
      }

      // add new items to the SiteLocaleSettings
      List<LocaleSetting> availableSettingsList = new ArrayList<LocaleSetting>();
      Set<Locale> set = availableSettingsAndLocales.keySet();
      Iterator<Locale> iterator = set.iterator();
      while (iterator.hasNext())
      {
        LocaleSetting localeSetting = availableSettingsAndLocales.get(iterator.next());
        availableSettingsList.add(localeSetting);
      }
      // This check runs only after the merge. When neither the service nor the session gave
      // settings, the thrown exception is caught below and the form is still shown, with only the
      // "locales" attribute set.
      if (siteLocaleSettings == null)
      {
        throw new NullPointerException("siteLocaleSettings is null");
      }
      siteLocaleSettings.setLocaleSettings(availableSettingsList.toArray(new LocaleSetting[0]));

      // main reads this merged object back, so each supported locale shows up in the form with its
      // on or off state.
      session.setAttribute("siteLocaleSettings", siteLocaleSettings);

      // set the timezone attributes so that they can be used in the jsp
      SiteTimeZoneSettings timeZoneSettings = gs.getSiteTimeZoneSettings();
      request.setAttribute("siteTimeZoneSettings", timeZoneSettings);
      I18nUtils.addTimeZoneAttributesToRequest(request);

      // set the calendar attributes so that they can be used in the jsp
      SiteCalendarSettings siteCalendarSettings = gs.getSiteCalendarSettings();
      // The calendar settings go on the request only, not into the session, so main starts from
      // new calendar settings unless an earlier main stored them.
      request.setAttribute("siteCalendarSettings", siteCalendarSettings);

      CalendarConfig c = ConfigObjectRepository.getConfigObject(CalendarConfig.class);
      // add attributes for available calendars and the map of id to display name,
      // so calendar names are shown in the current Locale
      Locale locale = (Locale) Config.get(request.getSession(), Config.FMT_LOCALE);
      // Calendar display names are built for the JSTL format locale held in the session, so names
      // follow the user's current language.
      request.setAttribute("calendarIdToDisplayName", ((CalendarConfig) ConfigObjectRepository.getConfigObject(CalendarConfig.class)).getIdToDisplayNameMap(locale));
      request.setAttribute("availableCalendarSettings", c.getSupportedCalendarSettings());
    }
    catch (Exception e)
    {
      // Errors are only logged; the "prepare" forward is returned either way.
      LOG.error(e, e);
    }
    return mapping.findForward("prepare");
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    GlobalizationService gs = null;
    SiteLocaleSettings siteLocaleSettings = null;
    SiteTimeZoneSettings siteTimeZoneSettings = null;
    SiteCalendarSettings siteCalendarSettings = null;

    try
    {
      // Initialize local state
      HttpSession session = request.getSession();

      // The posted values are laid over the session copy. When no enabled languages are posted,
      // the locale list from prepare stays as it was.
      siteLocaleSettings = (SiteLocaleSettings) session.getAttribute("siteLocaleSettings");
      if (siteLocaleSettings == null)
      {
        siteLocaleSettings = new SiteLocaleSettings();
      }
      // Time zone settings are always built fresh, so only the posted values are saved for them.
      siteTimeZoneSettings = new SiteTimeZoneSettings();

      siteCalendarSettings = (SiteCalendarSettings) session.getAttribute("siteCalendarSettings");
      if (siteCalendarSettings == null)
      {
        siteCalendarSettings = new SiteCalendarSettings();
      }

      // Retrieve raw parameters from the request
      String overridePrimaryLanguage = request.getParameter(OVERRIDE_PRIMARY_LANGUAGE);
      // Each override flag turns its sitewide setting on only when the parameter is exactly "1";
      // when it is missing or holds any other value, the setting is turned off.
      String overrideTimezone = request.getParameter(OVERRIDE_PRIMARY_TIMEZONE);
      String overrideCalendar = request.getParameter(OVERRIDE_PRIMARY_CALENDAR);

      String primaryLanguage = request.getParameter(PRIMARY_LANGUAGE);
      String primarytimezoneid = request.getParameter(PRIMARY_TIMEZONE);
      String primaryCalendarId = request.getParameter(PRIMARY_CALENDAR);
      String[] enabledLanguages = request.getParameterValues(ENABLED_LANGUAGES);

      // Map raw parameters onto objects
      if (overridePrimaryLanguage != null && overridePrimaryLanguage.equals(TRUE))
      {
        siteLocaleSettings.setSitewideLocale(true);
      }
      else
      {
        siteLocaleSettings.setSitewideLocale(false);
      }
      if (overrideTimezone != null && overrideTimezone.equals(TRUE))
      {
        siteTimeZoneSettings.setSitewideTimeZone(true);
      }
      else
      {
        siteTimeZoneSettings.setSitewideTimeZone(false);
      }
      if (overrideCalendar != null && overrideCalendar.equals(TRUE))
      {
        siteCalendarSettings.setSitewideCalendar(true);
      }
      else
      {
        siteCalendarSettings.setSitewideCalendar(false);
      }

      Locale primaryLocale = LocaleUtils.getLocale(primaryLanguage);
      siteLocaleSettings.setPrimaryLocale(primaryLocale);

      TimeZone primaryTimeZone = TimeZoneUtils.getTimeZoneOrGMT(primarytimezoneid);
      siteTimeZoneSettings.setPrimaryTimeZone(primaryTimeZone);

      siteCalendarSettings.setPrimaryCalendarID(primaryCalendarId);

      // The posted languages replace the whole locale list, and every entry is marked enabled.
      // Example: posting ["en", "fr"] saves two enabled settings, and locales left unticked are
      // dropped rather than kept as disabled. When nothing is posted, only an error is logged and
      // saving goes on.
      if (enabledLanguages != null && enabledLanguages.length > 0)
      {
        Locale[] enabledLocales = LocaleUtils.getLocales(enabledLanguages);
        int enabledLocalesNumber = enabledLocales.length;
        LocaleSetting[] localeSettings = new LocaleSetting[enabledLocalesNumber];
        for (int i = 0; i < enabledLocalesNumber; i++)
        {
          LocaleSetting setting = new LocaleSetting();
          setting.setLocale(enabledLocales[i]);
          setting.setEnabled(true);
          localeSettings[i] = setting;
        }
        siteLocaleSettings.setLocaleSettings(localeSettings);
      }
      else
      {
        LOG.error("No enabled languages");
      }

      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      gs = ServiceLocator.getGlobalizationService(sc);
      // The three settings are saved in this order. An exception stops the later saves and all the
      // session updates below, and the catch then reports an error.
      gs.setSiteLocaleSettings(siteLocaleSettings);
      gs.setSiteTimeZoneSettings(siteTimeZoneSettings);
      gs.setSiteCalendarSettings(siteCalendarSettings);

      Locale currentLocale = null;
      // The locale for this session is chosen in order. With the sitewide flag on, it is the
      // primary locale. Otherwise it is the request's current locale if that locale is enabled.
      // Failing that, it is the user's preferred locale, when set and different. Last comes the
      // primary locale. Example: current fr is disabled and the user prefers de, so de is used.
      if (siteLocaleSettings.isSitewideLocale())
      {
        currentLocale = siteLocaleSettings.getPrimaryLocale();
      }
      else
      {
        currentLocale = LocaleUtils.getCurrentLocale(request);
        //check if current locale is enabled in the site locale settings
        boolean currentLanguageEnabled = I18nUtils.isLocaleEnabled(siteLocaleSettings, currentLocale);
        if (!currentLanguageEnabled)
        {
          UserProfileService ups = ServiceLocator.getUserProfileService(sc);
          UserPreferences preferences = ups.getUserPreferences();
          Locale userLocale = preferences.getLocale();
          if (userLocale != null && !currentLocale.equals(userLocale))
          {
            currentLocale = userLocale;
          }
          else
          {
            // fall back to the primary locale
            currentLocale = siteLocaleSettings.getPrimaryLocale();
          }
        }
      }

      session.setAttribute("siteLocaleSettings", siteLocaleSettings);
      // This sets the JSTL format locale for the session. Later fmt tags use it, and so does the
      // enabled-language loop below when it reads the value back.
      Config.set(session, Config.FMT_LOCALE, currentLocale);

      TimeZone currentTimeZone = null;
      // Time zone follows the same pattern: the primary zone when sitewide, otherwise the user's
      // preference, falling back to the primary zone when the user has none.
      if (siteTimeZoneSettings.isSitewideTimeZone())
      {
        currentTimeZone = siteTimeZoneSettings.getPrimaryTimeZone();
      }
      else
      {
        UserProfileService ups = ServiceLocator.getUserProfileService(sc);
        UserPreferences preferences = ups.getUserPreferences();
        TimeZone userTimeZone = preferences.getTimeZone();
        if (userTimeZone == null)
        {
          currentTimeZone = siteTimeZoneSettings.getPrimaryTimeZone();
        }
        else
        {
          currentTimeZone = userTimeZone;
        }
      }
      Config.set(session, Config.FMT_TIME_ZONE, currentTimeZone);

      String currentCalendarId = null;
      // A null or empty user calendar id counts as unset and falls back to the site's primary
      // calendar.
      if (siteCalendarSettings.isSitewideCalendar())
      {
        currentCalendarId = siteCalendarSettings.getPrimaryCalendarID();
      }
      else
      {
        UserProfileService ups = ServiceLocator.getUserProfileService(sc);
        UserPreferences preferences = ups.getUserPreferences();
        String userCalendarId = preferences.getCalendarID();
        if (StringUtils.isEmpty(userCalendarId))
        {
          currentCalendarId = siteCalendarSettings.getPrimaryCalendarID();
        }
        else
        {
          currentCalendarId = userCalendarId;
        }
      }
      // Stored in the session so the next main call starts from these calendar settings.
      session.setAttribute("siteCalendarSettings", siteCalendarSettings);
      session.setAttribute("currentEnabledCalendarID", currentCalendarId);

      // Text direction is derived from the chosen current locale, not the primary one.
      session.setAttribute("LOCALE_RENDERING_DIRECTION", I18nUtils.getDirectionality(currentLocale));

      I18nUtils.addDisplayFormatsToSession(session);
      I18nUtils.setTimePickerOptionsInSession(session);
      String timeZoneLabel = "";
      // When the flag is off, both timezone label attributes keep whatever values the session
      // already had.
      if (DateTimeConfig.DISPLAY_TIMEZONE_LABEL)
      {
        timeZoneLabel = CalendarUtils.getTimeZoneLabel(currentTimeZone, currentLocale, new Timestamp(System.currentTimeMillis()), 0);
        session.setAttribute("timezoneDisplay", timeZoneLabel);
        session.setAttribute("gridTimezoneDisplay", timeZoneLabel);
      }

      // Store all the enabled languages, and their display names, in the session
      // under enabledLocales and enabledLocalesStrings.
      List<Locale> localeList = new ArrayList<Locale>();
      // Each entry pairs the language's name written in that language, with its first letter
      // capitalised, with "true" or "false" for whether it is the current locale. Example: French
      // gives ["Français", "false"] when English is current.
      List<String[]> localeStringList = new ArrayList<String[]>();
      LocaleSetting[] localeSettings = siteLocaleSettings.getLocaleSettings();
      if (localeSettings != null && localeSettings.length > 0)
      {
        // This reads back the locale set just above, so exactly the chosen current locale is
        // marked "true".
        Locale requestLocale = (Locale) Config.get(session, Config.FMT_LOCALE);
        for (int i = 0; i < localeSettings.length; i++)
        {
          if (localeSettings[i].isEnabled())
          {
            Locale toAdd = localeSettings[i].getLocale();
            localeList.add(toAdd);
            String localLanguageStr = toAdd.getDisplayName(toAdd);
            localeStringList.add(new String[] { StringUtils.capitalize(localLanguageStr), Boolean.toString(toAdd.equals(requestLocale)) });
          }
        }
      }
      session.setAttribute("enabledLocalesStrings", localeStringList);
      session.setAttribute("enabledLocales", localeList);

      // The time zone data goes back on the request for the view the "success" forward shows, as
      // prepare does for the form.
      request.setAttribute("siteTimeZoneSettings", siteTimeZoneSettings);
      I18nUtils.addTimeZoneAttributesToRequest(request);

      // Display success message
      ActionMessages messages = new ActionMessages();
      // The success message is added only when every step above ran without an exception.
      messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("appian.ap.internationalization.update.success"));
      saveMessages(request, messages);
    }
    catch (Exception e)
    {
      LOG.error(e, e);
      // On failure an error message is queued, yet "success" is still the forward returned.
      addError(request, new ActionError("error.appian.ap.internationalization.update"));
    }

    return mapping.findForward("success");
  }
}
