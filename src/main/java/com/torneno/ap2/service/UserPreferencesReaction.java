/*
 * Implements a reaction keyed "system.user.preferences" that takes a preference name and a string
 * value. It stores the value as the user's locale, time zone or calendar ID, both in the persisted
 * user preferences and in the current service context. When a request is bound to the thread, it
 * also refreshes the matching session-level formatting state. activate validates the input through
 * the nested Arguments class and dispatches on PreferenceName to one of three writers. It then
 * clears the report, portal and hierarchy data cached for the session. Each writer reads the
 * preferences, changes one field and writes them back before it touches the session.
 */
package com.torneno.ap2.service;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.asi.components.hierarchy.HierarchyUtil;
import com.torneno.common.I18nUtils;
import com.torneno.common.web.ThreadLocalRequest;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.analytics2.display.ReportCache;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.torneno.util.TimeZoneUtils;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * Use this reaction to write user preferences: language, timezone or calendar.
 */
public class UserPreferencesReaction implements ReactionFunction {

	private final ServiceContextProvider serviceContextProvider;
	private final UserProfileService userProfileService;
	private final GlobalizationService globalizationService;


	/**
	 * Only these three names are accepted; Arguments maps the caller's text to one of them
	 * case-insensitively, so the switch in activate always reaches a case.
	 */
	private static enum PreferenceName {
		LANGUAGE,
	  TIMEZONE,
	  CALENDAR;
	}
	
	/**
	 * Package-private, so instances are built inside this package with the three services
	 * supplied.
	 */
	UserPreferencesReaction(ServiceContextProvider serviceContextProvider, UserProfileService userProfileService, GlobalizationService globalizationService) {
		this.serviceContextProvider = serviceContextProvider;
		this.userProfileService = userProfileService;
		this.globalizationService = globalizationService;
	}

	@Override
	public String getKey() {
		return "system.user.preferences";		
	}

	/* params[0] - name of preference, String. LANGUAGE, TIMEZONE or CALENDAR
	 * params[1] - value to write, String.
	 */
	@Override
	public Value activate(Value[] params) {
		// Bad input throws IllegalArgumentException here, before any preference is written, so a
		// rejected call leaves user and session state untouched.
		Arguments arguments = Arguments.checkAndConvert(params);
		// we use this to clear portal menu cache, if in web context
		HttpServletRequest request = ThreadLocalRequest.get();
		HttpSession session = null;
		if (request != null) {
			// getSession() creates a session when none exists, so the writers can rely on a
			// non-null session whenever request is non-null.
			session = request.getSession();
		}
    switch (arguments.preferenceName) {
    case CALENDAR:
    	writeCalendarPreference(arguments, request, session);
      break;
    case LANGUAGE:
    	writeLanguagePreference(arguments, request, session);
    	break;
    case TIMEZONE:
    	writeTimezonePreference(arguments, request, session);
    	break;
    default:
    }
		userProfileService.getUserPreferences();
		if (request != null) {
			// clear cached report, portal and hierarchy data for this session
			ReportCache.clearCache(request);
	  	PortalActionsUtil.clearPortalCache(session);
			HierarchyUtil.clearAllHierarchies(session);
		}
	  // Returns the caller's value object as given, not the resolved locale, zone or calendar ID.
	  return arguments.valueToWrite;
	}

	private void writeTimezonePreference(Arguments arguments, HttpServletRequest request, HttpSession session) {
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so "Foo/Bar"
		// becomes GMT rather than an error.
		TimeZone tzToWrite = TimeZone.getTimeZone(arguments.valueToWrite.getValue());
		// A value equal to the string type's null value stores null instead of a parsed zone.
		if (arguments.valueToWrite.getValue().equals(Type.STRING.getNull().getValue())) {
			tzToWrite = null;
		}
		// set at user level and request level
		UserPreferences up = userProfileService.getUserPreferences();
		// The zone goes both into the persisted preferences and into the current service context,
		// so this call and later ones see the same setting.
		up.setTimeZone(tzToWrite);
		serviceContextProvider.get().setTimeZone(tzToWrite);
		userProfileService.setUserPreferences(up);

		if (request != null) {
			// result class has methods to return Java Timezone
  		SiteTimeZoneSettings siteTimeZoneSettings = globalizationService.getSiteTimeZoneSettings();
  		TimeZone currentTimeZone = null;  		
  		// For the session display setting, a blank value such as "" or "  " falls back to the
  		// site's primary time zone, and any other value is resolved through TimeZoneUtils.
  		if (arguments.valueToWrite.getValue().trim().isEmpty()) {
      	currentTimeZone = siteTimeZoneSettings.getPrimaryTimeZone();
  		} else {
      	currentTimeZone = TimeZoneUtils.getTimeZoneOrGMT(arguments.valueToWrite.getValue());
  		}
      // JSTL fmt tags read FMT_TIME_ZONE from session scope, so pages rendered later in this
      // session format dates in this zone.
      Config.set(session, Config.FMT_TIME_ZONE, currentTimeZone);
      I18nUtils.addTimeZoneAttributesToRequest(request);
		}
	}

	private void writeLanguagePreference(Arguments arguments, HttpServletRequest request, HttpSession session) {
		  // set at user level and request level
		Locale localeToWrite = Locale.forLanguageTag(arguments.valueToWrite.getValue());
		if (arguments.valueToWrite.getValue().equals(Type.STRING.getNull().getValue())) {
			localeToWrite = null;
		}
		UserPreferences userPreferences = userProfileService.getUserPreferences();
		userPreferences.setLocale(localeToWrite);
		serviceContextProvider.get().setLocale(localeToWrite);
		userProfileService.setUserPreferences(userPreferences);
		
		if (request != null) {
			// result class has methods to return Java Locale
			SiteLocaleSettings siteLocaleSettings = globalizationService.getSiteLocaleSettings();			
			// For the session only, a blank value resolves to the site's primary locale when one
			// locale applies sitewide, otherwise to the locale derived from the request; the
			// stored preference keeps the parsed value.
			if (arguments.valueToWrite.getValue().trim().isEmpty()) {
				if (siteLocaleSettings.isSitewideLocale()) {
					localeToWrite = siteLocaleSettings.getPrimaryLocale();
				} else {
					localeToWrite = LocaleUtils.getCurrentLocale(request);
				}
			}
			Config.set(session, Config.FMT_LOCALE, localeToWrite);
      // The text direction is computed from the same locale just put in session scope, so the two
      // stay consistent.
      session.setAttribute("LOCALE_RENDERING_DIRECTION", I18nUtils.getDirectionality(localeToWrite));
      I18nUtils.addDisplayFormatsToSession(session);
      // update message for selected locale
      I18nUtils.setTimePickerOptionsInSession(session);
		}
	}

	private void writeCalendarPreference(Arguments arguments, HttpServletRequest request, HttpSession session) {
	  // set at user level and request level
		UserPreferences userPreferences = userProfileService.getUserPreferences();
		// The raw string is stored as the calendar ID without parsing, blank values included.
		userPreferences.setCalendarID(arguments.valueToWrite.getValue());
		serviceContextProvider.get().setCalendarID(arguments.valueToWrite.getValue());
		userProfileService.setUserPreferences(userPreferences);
		
		SiteCalendarSettings siteCalendarSettings = globalizationService.getSiteCalendarSettings();
		if (request != null) {
			String currentCalendarID = null;
			// Only the session attribute resolves a blank value to the site's primary calendar ID;
			// for example "" is stored as "" in the preferences but as the primary ID in the
			// session.
			if (arguments.valueToWrite.getValue().trim().isEmpty()) {
				currentCalendarID = siteCalendarSettings.getPrimaryCalendarID();
			} else {
				currentCalendarID = arguments.valueToWrite.getValue();
			}
			session.setAttribute("currentEnabledCalendarID", currentCalendarID);
		}
	}

  /**
   * Validates the raw reaction parameters once and holds them typed, so the writers need no
   * further checks.
   */
  private static final class Arguments 
    {
      public final PreferenceName preferenceName;
      public final Value<String> valueToWrite;

      public static Arguments checkAndConvert(Value[] params) {
        // Exactly two parameters are required; null or any other count is rejected.
        if (params == null || params.length != 2) {
          throw new IllegalArgumentException("Expected two arguments: preference name and value to write");
        }
        if (!Type.STRING.equals(params[0].getType())) {
          throw new IllegalArgumentException("Expected preference name to be of type String: " + params[0]);
        }
        if (!Type.STRING.equals(params[1].getType())) {
          throw new IllegalArgumentException("Expected value to write to be of type String: " + params[1]);
        }
        Value<String> preferenceNameValue = params[0];
        // Uppercasing with Locale.ROOT makes matching independent of the default locale, so
        // "timezone" becomes TIMEZONE even under a Turkish default, where default-locale
        // uppercasing turns i into a dotted capital. A name outside the enum, such as "currency",
        // makes valueOf throw IllegalArgumentException.
        return new Arguments(PreferenceName.valueOf(preferenceNameValue.getValue().toUpperCase(Locale.ROOT)), params[1]);
      }

      private Arguments(PreferenceName preferenceName, Value<String> valueToWrite) {
        this.preferenceName = preferenceName;
        this.valueToWrite = valueToWrite;
      }
    }

}
