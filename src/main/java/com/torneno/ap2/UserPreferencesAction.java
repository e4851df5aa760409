/*
 * Shows and saves the current user's locale, time zone and calendar preferences. prepare loads the
 * stored UserPreferences and the site's locale, time zone and calendar settings, caches the
 * preferences and the locale and calendar settings in session, and puts the lists and labels the
 * form needs on the request. main reads the "userPreferredLanguage", "userPreferredTimeZone" and
 * "currentEnabledCalendarID" parameters for each setting the site does not fix sitewide. It
 * applies them both to the preferences object and to the session's JSTL formatting config, and
 * saves through UserProfileService. Failures in either method are logged and reported as a Struts
 * error, and the normal forward is still returned.
 */
package com.torneno.ap2;

import com.torneno.asi.components.hierarchy.HierarchyUtil;
import com.torneno.common.I18nUtils;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.analytics2.display.ReportCache;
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
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UserPreferencesAction extends BaseUpdateAction {

  private static String LOG_NAME = UserPreferencesAction.class.getName();
  private static Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Prepare the user preferences page with the available languages, time zones and calendars
     */
    protected ActionForward prepare(ActionMapping mapping,
               ActionForm form,
               HttpServletRequest request,
               HttpServletResponse response) {
        UserProfileService ups = null;
        GlobalizationService gs = null;
        UserPreferences userPreferences = null;
        SiteLocaleSettings sls = null;

        try {


            HttpSession session = request.getSession();
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            ups = ServiceLocator.getUserProfileService(sc);
            gs = ServiceLocator.getGlobalizationService(sc);
            userPreferences = ups.getUserPreferences();
            request.setAttribute("userPreferences",userPreferences);
            // main starts from this session copy when it exists, so the object read here is the
            // one that gets edited and saved.
            session.setAttribute("userPreferences",userPreferences);
            //set the current available languages
            Object tempObj = session.getAttribute("siteLocaleSettings");
            // Site locale settings are fetched only when the session lacks them; main replaces the
            // session value with a freshly fetched one whenever locale is per-user.
            if (tempObj == null) {
                sls = gs.getSiteLocaleSettings();
            } else {
                sls = (SiteLocaleSettings)tempObj;
            }
            // A null result leaves "localeSettings" unset and stores null in session, so the next
            // prepare fetches again.
            if (sls != null) {
                LocaleSetting[] sLocaleSettings = sls.getLocaleSettings();
                request.setAttribute("localeSettings", sLocaleSettings);

            }
            session.setAttribute("siteLocaleSettings", sls);

            //set the current available timezones
            SiteTimeZoneSettings stts = gs.getSiteTimeZoneSettings();
            // Time zone settings are fetched on every call rather than taken from session.
            setTimeZoneSettings(request, stts);

            //set the current available calendars
            SiteCalendarSettings scs = null;
            tempObj = session.getAttribute("siteCalendarSettings");
            //set the current site wide calendar settings
            if (tempObj == null) {
              // Cached the same way as the locale settings, but main never refreshes this session
              // value.
              scs = gs.getSiteCalendarSettings();
            }
            else {
               scs = (SiteCalendarSettings)tempObj;
            }
            session.setAttribute("siteCalendarSettings", scs);


            // now add the supported calendars to the request scope
            CalendarConfig calendarConfig = (CalendarConfig)ConfigObjectRepository.getConfigObject(CalendarConfig.class);
            request.setAttribute("availableCalendarSettings", calendarConfig.getSupportedCalendarSettings());
            Locale currentLocale = LocaleUtils.getCurrentLocale(request);
            CalendarConfig cc = (CalendarConfig)ConfigObjectRepository.getConfigObject(CalendarConfig.class);
            // Calendar display names are resolved in the request's current locale, so they follow
            // the language the page is shown in.
            request.setAttribute("calendarIdToDisplayName", cc.getIdToDisplayNameMap(currentLocale));
        }
        catch(Exception e) {
            LOG.error(e, e);
            // After a failure the page still forwards to "prepare", with only the attributes set
            // before the failure.
            addError(request, new ActionError("error.appian.ap.internationalization.update"));
        }
        return mapping.findForward("prepare");
    }

    /**
     * Main method for ActionFunction associated with set user preferences
     */
    public ActionForward main(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {

        GlobalizationService gs = null;
        UserProfileService ups = null;
        UserPreferences userPreferences = null;
        try {

            HttpSession session = request.getSession();
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            ups = ServiceLocator.getUserProfileService(sc);
            gs = ServiceLocator.getGlobalizationService(sc);
            // main fetches the site settings fresh instead of using the session copies, so its
            // choices follow the current site configuration.
            SiteLocaleSettings sls = gs.getSiteLocaleSettings();
            SiteTimeZoneSettings stts = gs.getSiteTimeZoneSettings();
            SiteCalendarSettings scs = gs.getSiteCalendarSettings();


            // With both locale and time zone fixed sitewide, nothing is read or saved, so a
            // per-user calendar choice is dropped. This path clears the report cache and
            // hierarchies but not the portal cache, and posts no success message.
            if (sls.isSitewideLocale() && stts.isSitewideTimeZone()) {
              //isSiteWideCalendar is not checked here
                I18nUtils.addTimeZoneAttributesToRequest(request);
                ReportCache.clearCache(request);
                HierarchyUtil.clearAllHierarchies(request.getSession());
                return mapping.findForward("success");
            }
            // Without a copy placed in the session by prepare, the save starts from the stored
            // UserPreferences.
            userPreferences = (UserPreferences)session.getAttribute("userPreferences");
            if (userPreferences == null) {
                userPreferences = ups.getUserPreferences();
            }

            if (!sls.isSitewideLocale()) {
                String userPreferredLocaleParam = request.getParameter("userPreferredLanguage");
                // The raw parameter is converted before the blank and "-1" checks, so the
                // preference gets whatever LocaleUtils.getLocale returns for those values.
                Locale userPreferredLocale = LocaleUtils.getLocale(userPreferredLocaleParam );
                userPreferences.setLocale(userPreferredLocale);
                Locale currentLocale = null;
                // A missing, blank or "-1" value means no language was chosen; the session locale
                // then comes from a fallback instead of the parameter.
                if (userPreferredLocaleParam == null || (userPreferredLocaleParam.trim().length()==0) || (userPreferredLocaleParam.equals("-1"))) {
                      // no locale chosen, fall back to the site primary locale or the current locale
                      if (sls.isSitewideLocale()) {
                          currentLocale = sls.getPrimaryLocale();
                      }
                      else {
                       currentLocale = LocaleUtils.getCurrentLocale(request);
                      }
                }
                else {
                  //use the locale found in the request
                  currentLocale = userPreferredLocale;
                }

                // The chosen locale becomes the session's JSTL fmt locale; the text direction,
                // display formats and time picker options stored in session are refreshed after
                // it.
                Config.set(session, Config.FMT_LOCALE, currentLocale);
                // Replacing the cached site settings with this fresh copy keeps prepare's session
                // cache current.
                session.setAttribute("siteLocaleSettings", sls);
                session.setAttribute("LOCALE_RENDERING_DIRECTION", I18nUtils.getDirectionality(currentLocale));
                I18nUtils.addDisplayFormatsToSession(session);
                I18nUtils.setTimePickerOptionsInSession(session);

          }
            if (!stts.isSitewideTimeZone()) {
              String selectedTimeZoneId = null;
              selectedTimeZoneId = request.getParameter("userPreferredTimeZone");
              TimeZone timeZone = null;
              TimeZone currentTimeZone = null;

              // When no zone is chosen, the session shows the site primary zone, yet timeZone
              // stays null and null is what setTimeZone stores.
              if ((selectedTimeZoneId == null || (selectedTimeZoneId.trim().length() == 0) || (selectedTimeZoneId.equals("-1")))) {
                  // no time zone chosen, use the site primary timezone
                  currentTimeZone = stts.getPrimaryTimeZone();
                } else {
                  timeZone = TimeZoneUtils.getTimeZoneOrGMT(selectedTimeZoneId);
                  currentTimeZone = timeZone;
                }

              //make sure we save the new timeZone
              userPreferences.setTimeZone(timeZone);
              // currentTimeZone, not timeZone, drives JSTL formatting for the rest of the session.
              Config.set(session, Config.FMT_TIME_ZONE, currentTimeZone);
              String timeZoneLabel = "";
              if(DateTimeConfig.DISPLAY_TIMEZONE_LABEL) {
                  // The label is for the current zone at the present instant in the session
                  // locale, and the same string is stored under both session keys.
                  timeZoneLabel = CalendarUtils.getTimeZoneLabel(currentTimeZone, LocaleUtils.getCurrentLocale(session), new Timestamp(System.currentTimeMillis()), 0);
                  session.setAttribute("timezoneDisplay", timeZoneLabel);
                  session.setAttribute("gridTimezoneDisplay", timeZoneLabel);
              }
          }
            if (!scs.isSitewideCalendar()) {
                String selectedCalendarId = request.getParameter("currentEnabledCalendarID");
                // The raw parameter is saved as given; for example, "-1" is stored as the calendar
                // id while the session gets scs.getPrimaryCalendarID().
                userPreferences.setCalendarID(selectedCalendarId);
                String currentCalendarID = null;
                //if no calendar was chosen, we set the current calendar as the primary one
                if ((selectedCalendarId == null || (selectedCalendarId.trim().length() == 0) || (selectedCalendarId.equals("-1")))) {
                    currentCalendarID = scs.getPrimaryCalendarID();
                } else {
                  currentCalendarID = selectedCalendarId;
                }
                session.setAttribute("currentEnabledCalendarID", currentCalendarID);
                CalendarConfig calendarConfig = (CalendarConfig)ConfigObjectRepository.getConfigObject(CalendarConfig.class);
                request.setAttribute("availableCalendarSettings", calendarConfig.getSupportedCalendarSettings());

            }
            // The preferences are saved once, after all three sections; an exception earlier skips
            // the save, while session changes already made remain.
            ups.setUserPreferences(userPreferences);
            request.setAttribute("userPreferences",userPreferences);
            // Request attributes are rebuilt for the response page using the possibly new locale.
            setTimeZoneSettings(request, stts);
            Locale userLocale = LocaleUtils.getCurrentLocale(request);
            CalendarConfig cc = (CalendarConfig)ConfigObjectRepository.getConfigObject(CalendarConfig.class);
            request.setAttribute("calendarIdToDisplayName", cc.getIdToDisplayNameMap(userLocale));

            // Only reached when everything above succeeded.
            ActionMessages messages = new ActionMessages();
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("appian.ap.internationalization.update.success"));
            saveMessages(request, messages);
        }
        catch(Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.appian.ap.internationalization.update"));
        }
        // Runs after both success and failure, so cached reports, portal pages and hierarchies are
        // dropped either way.
        ReportCache.clearCache(request);
        // clear the portal cache
        PortalActionsUtil.clearPortalCache(request.getSession());
        // clear the hierarchies
        HierarchyUtil.clearAllHierarchies(request.getSession());
        return mapping.findForward("success");
    }

    /**
     * For a sitewide zone, the request gets a label such as "<label> (UTC)" built from the primary
     * zone and the current locale; otherwise I18nUtils adds the per-user time zone attributes.
     */
    private void setTimeZoneSettings(HttpServletRequest request, SiteTimeZoneSettings stts) {
        request.setAttribute("siteTimeZoneSettings",stts);
        if (stts.isSitewideTimeZone()) {
            TimeZone stz = stts.getPrimaryTimeZone();
            Locale currentLocale = LocaleUtils.getCurrentLocale(request);
            String currentTimeZoneFriendly = CalendarUtils.getTimeZoneLabel(stz, currentLocale) + " (" + stz.getID() + ")";
            request.setAttribute("currentTimeZoneFriendly", currentTimeZoneFriendly);
        }
        else {
            I18nUtils.addTimeZoneAttributesToRequest(request);
        }
    }

}
