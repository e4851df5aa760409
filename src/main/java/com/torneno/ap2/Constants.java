package com.torneno.ap2;

import com.torneno.suite.cfg.ConfigurationFactory;

/**
 * PORTAL_ADMIN_GROUP_ID is read once when this class initializes, so configuration changes made
 * after that are not seen.
 */
public class Constants
{
    /**
     * Id of the portal administrators group, read from the portlet configuration.
     */
    public static final long PORTAL_ADMIN_GROUP_ID = ((PortletConfiguration) ConfigurationFactory.getConfiguration(PortletConfiguration.class))
            .getPortalAdministratorsId();

    /**
     * Varying levels of user access rights to objects.
     */
    public static final int NO_PRIV = 0;
    /**
     * Access levels rise with the value, from NO_PRIV at 0 to ADMIN_PRIV at 3.
     */
    public static final int VIEW_PRIV = 1;
    public static final int EDIT_PRIV = 2;
    public static final int ADMIN_PRIV = 3;

    /** Client request header name containing data encoding information **/
    public static final String HEADER_ENCODING = "accept-encoding";
    /**
     * Response header name sent alongside HEADER_VALUE_GZIP. HEADER_ENCODING is the matching
     * request header.
     */
    public static final String CONTENT_ENCODING = "Content-Encoding";
    /** Captures the header value, the value we're after **/
    public static final String HEADER_VALUE_GZIP = "gzip";

	/** Identifies the User Service */
	public static final String USER_SERVICE = "personalization-user-service";

	/** Identifies the Group Service */
	public static final String GROUP_SERVICE = "personalization-group-service";

	/** Path (to go through action-servlet) to portal main page */
	public static final String PORTAL = "/portal.do";

	/** Identifies the Page Service */
	public static final String PAGE_SERVICE = "portal-page-service";

	/** Key used to put the portlet service in the servlet session  */
	public static final String PORTLET_SERVICE = "portal-portlet-service";

	/** Key used to put the portal administration service in the servlet session  */
	public static final String PORTAL_ADMINISTRATION_SERVICE = "portal-administration-service";

	/** Key used to put the navigation service in the servlet session  */
	public static final String NAVIGATION_SERVICE = "portal-navigation-service";

	/** Key used to put notification service in the servlet session  */
	public static final String NOTIFICATION_SERVICE = "portal-notification-service";

	/** Name of the key for the "portal.portlets.links.LINK_TYPES" entry.  */
	public static final String KEY_LINK_TYPES = "portal.portlets.links.LINK_TYPES";

	/** Key used to put the locale into the server session  */
	public static final String LOCALE = "locale";
	/** Key used to put the locale code into the server session */
	public static final String LOCALE_CODE = "locale-code";
    /** Delim used in locale code */
    public static final String LOCALE_DELIM = "_";

	/** Key used to put the locales into the session  */
	public static final String LOCALES = "locales";

	/** Key for locale settings */
	public static final String LOCAL_SETTINGS = "localeSettings";
    /**
     * Session keys for site-wide and per-user locale data, kept next to LOCAL_SETTINGS and
     * LOCALES.
     */
    public static final String SITE_LOCAL_SETTINGS = "siteLocaleSettings";
    public static final String USER_PREFERENCES = "userPreferences";
    public static final String ENABLED_LOCALES = "enabledLocales";
    public static final String ENABLED_LOCALES_STRINGS = "enabledLocalesStrings";
    public static final String USER_PREFERRED_LANGUAGE = "userPreferredLanguage";
    public static final String REQUEST_LOCALE = "requestLocale";
	/** Default locale code */
	public static final String DEFAULT_LOCALE = "en_US";

    /* Keys for time zone settings */
    /**
     * Key for the time zone ids supported by the system.
     * @see Constants#AVAILABLE_TIMEZONE_FRIENDLY_IDS
     */
    public static final String AVAILABLE_TIMEZONE_IDS = "availableIDs";
    /**
     * @see Constants#AVAILABLE_TIMEZONE_IDS
     */
    public static final String AVAILABLE_TIMEZONE_FRIENDLY_IDS = "availableFriendlyIDs";
    /**
     * Key for the site time zone settings
     */
    public static final String SITE_TIMEZONE_SETTINGS = "siteTimeZoneSettings";
    /**
     * Key for the current friendly time zone name.
     */
    public static final String CURRENT_TIMEZONE_FRIENDLY = "currentTimeZoneFriendly";
    /**
     * Key for the user's preferred time zone, alongside the site time zone keys above.
     */
    public static final String USER_PREFERRED_TIMEZONE = "userPreferredTimeZone";
    /**
     * an User's timezone offset from GMT
     */
    public static final String CURRENTTIMEZONE_OFFSET_FROM_GMT = "currentUserTimeZoneOffsetFromGMT";
    /**
     * Key for the set of GMT offsets, distinct from the single user offset above.
     */
    public static final String CURRENT_TIMEZONE_GMT_OFFSETS = "CURRENT_TIMEZONE_GMT_OFFSETS";
    /**
     * Key for the time picker options
     */
    public static final String TIME_PICKER_OPTIONS = "TIME_PICKER_OPTIONS";

	/** Default calendar id */
	public static final String DEFAULT_CALENDAR = "gregorian";

	/** Key used to put the Calendar into the server session  */
	public static final String CALENDAR = "calendar";

	/** Key used to put calendars into the session  */
	public static final String CALENDARS = "calendars";

	/** Key used to specify the display name key of a Calendar */
	public static final String DISPLAY_NAME_KEY = "displayNameKey";

    /**
     * Key for the site calendar settings, alongside the calendar keys above.
     */
    public static final String SITE_CALENDAR_SETTINGS = "siteCalendarSettings";

    /** Current enabled calendar ids */
    public static final String CURRENT_ENABLED_CALENDAR_ID = "currentEnabledCalendarID";
    /**
     * Keys for calendar display data: the friendly name, the id-to-name mapping and the available
     * settings.
     */
    public static final String FRIENDLY_CALENDAR_NAME = "friendlyCalendarName";
    public static final String CALENDAR_ID_TO_DISPLAY_NAME = "calendarIdToDisplayName";
    public static final String AVAILABLE_CALENDAR_SETTINGS = "availableCalendarSettings";
    /** Default user custom page name */
	public static final String PAGE_TEMPLATE_CUSTOM = "portal.customarea.default";

	/** Base name of default user page names */
	public static final String PAGE_TEMPLATE_BASE_PERSONAL  = "portal.template.home.";

	/** Base name of default group page names */
	public static final String PAGE_TEMPLATE_BASE_GROUP  = "portal.template.community.";

	/**
	 * Request header name that carries the browser identification string.
	 */
	public static final String USER_AGENT 	= "User-Agent";

    /**
     * Lower-case tokens to look for in the User-Agent header value.
     */
    public static final String APPIAN = "appian";
    public static final String IPHONE = "iphone";
    public static final String IPAD = "ipad";
    public static final String IPOD = "ipod";
    public static final String ANDROID = "android";

	/**
	 * Forward identifier.
	 * @deprecated Not a Constant; change to MappingContstant or something.
	 */
	@Deprecated
    public static final String FORWARD_ERROR = "error";


	/**
	 * Shared empty-string value.
	 */
	public static final String BLANK = "";

	/**
	 * Key or name used for temporary items.
	 */
	public static final String TEMP = "temp";

	/** Name */
	public static final String NAME 		= "name";

	/** Description */
	public static final String DESCRIPTION 	= "description";

	/** Portlet ID */
	public static final String PORTLET_ID 	= "pid";

	/** As $name sign */
	public static final String $NAME 	= "$name";

	/** Public (name of tab) */
	public static final String KEY_PUBLIC = "public";

	/** Tiles name of targeted layout template in Page object attribute for
	 * targeted audience.
	 */
	public static final String TILES_KEY_TARGETED = "targeted";

	/** Attrbute key for the adminstrator display names in the Page object */
	public static final String PAGE_ADMIN_DISPLAY_NAMES_KEY  = "adminDisplayNames";

	/** Attrbute key for the editors display names in the Page object */
	public static final String PAGE_EDITOR_DISPLAY_NAMES_KEY  = "editorDisplayNames";

	/** Attrbute key for the readers display names in the Page object */
	public static final String PAGE_READER_DISPLAY_NAMES_KEY  = "readerDisplayNames";

	/** Used in request scope */
	public static final String PERMISSIONS = "permissions";

	/** Used in request scope */
	public static final String RESTRICTION = "restriction";
	/** Used in the PortletConfig property file for the mini cache maximum quantity */
	public static final String KEY_MAX_COUNT = "mini.cache.maxfilecount";
	/** Used in the PortletConfig property file for the mini cache maximum byte size */
	public static final String KEY_MAX_BYTES = "mini.cache.maxbytecount";
	/** Used in the PortletConfig property file for the mini cache maximum life in seconds */
	public static final String KEY_MAX_SECONDS = "mini.cache.maxlifeinseconds";

    /** Used in the PortletConfig property file for prepending writing */
    public static final String KEY_PREPEND_WRITE = "mini.prepend.write";
    /** Used in the PortletConfig property file for prepending reading */
    public static final String KEY_PREPEND_READ = "mini.prepend.read";

    /**
     * Used to signal the UI to make a "full refresh" of the Left Nav rather than an AJAX refresh.
     */
    public static final String FORCE_REFRESH_LEFT_NAV = "forceRefreshLeftNav";
}
