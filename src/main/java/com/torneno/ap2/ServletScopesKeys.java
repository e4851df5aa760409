package com.torneno.ap2;

/**
 * This interface contains a set of keys for objects that are key->value
 * attribute mapping either in HttpServletRequest or HttpSession.
 */
public interface ServletScopesKeys {

    /**
     * Key for the home page URL.
     */
    public static final String HOME_PAGE_URL = "HOME_PAGE_URL";

    /**
     * Each value is the literal attribute or parameter name. Changing a value breaks any reader
     * that uses the string directly instead of the constant.
     */
    public static final String KEY_ADMIN_GROUP_TYPES = "user_admin_group_types";
    public static final String KEY_ADMIN_GROUP = "adminGroupId";

    /**
     * Key of the portal cache
     */
    public static final String KEY_PORTAL_CACHE = PortalActionsUtil.class.getName() + ".cache";

    /**
     * Key to the preference page that describes the user bookmarks
     */
    public static final String KEY_BOOKMARKS = "bookmarks";

    /**
     * Page request parameter to break a page lock that has been taken
     * upon entry to the page designer.
     */
    public static final String KEY_BREAK_LOCK = "bl";

    /**
     * Key to the value that indicates that properties of a page are locked.
     */
    public static final String KEY_PROPERTIES_LOCKED = "propertiesLocked";

    /**
     * Customize... key
     */
    public static final String KEY_CUSTOMIZE = "cust";
    /**
     * This is a different key from KEY_GROUPID_SESSION ("group.session.id"), although the names
     * are close.
     */
    public static final String KEY_GROUP_ID = "groupid";
    public static final String KEY_IN_BOOKMARKS = "in_bookmarks";
    public static final String KEY_IS_COLLAB_INSTALLED = "isCollabInstalled";
    public static final String KEY_IS_PORTAL_ADMIN = "isPortalAdmin";
    public static final String KEY_LAST_CHECKED_NOTIF = "lastChecked";
    /**
     * Three notification keys differ only slightly: "lastNewNotificationCount", "newNotification"
     * and "newNotifications" (KEY_UNREAD_NOTIFICATION_COUNT). They are not interchangeable.
     */
    public static final String KEY_LAST_NEW_NOTIFICATION_COUNT = "lastNewNotificationCount";
    public static final String KEY_LOCALE = "MyLocale";
    public static final String KEY_NAVIGATION_TREE = "navigationTree";
    public static final String KEY_NEW_NOTIFICATION = "newNotification";
    /**
     * SetPageCategoryAction declares its own "$p" constant rather than using this one. Changing
     * this value does not change that action.
     */
    public static final String KEY_PAGE_REQUEST = "$p";
    /**
     * "portal.page" (page definition) and "portalpage" (KEY_PORTAL_PAGE) are separate keys.
     */
    public static final String KEY_PORTAL_PAGE_DEF = "portal.page";
    public static final String KEY_PORTAL_HOME = "portal.home";
    public static final String KEY_PORTAL_PAGE = "portalpage";
    public static final String KEY_PORTAL_PAGE_TITLE = "portal.page.title";
    /**
     * "permissions" and "perm" are two distinct keys, not a long and short spelling of one key.
     */
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_PERMISSIONS_SHORT = "perm";
    public static final String KEY_PRIVILEGES = "privileges";
    public static final String KEY_SHARE = "share";
    public static final String KEY_SIBLING_COUNT = "siblingCount";
    public static final String KEY_SKIN = "MySkin";
    /**
     * This has the same value as SESSION_USERDATA, so both names reach the same attribute.
     * SetPagePermissions reads the session attribute "upfs" literally and casts it to User.
     */
    public static final String KEY_USER = "upfs";
    public static final String KEY_SESSION_UUID = "session.uuid";
    public static final String KEY_APF_USER = "apf.user";
    public static final String KEY_ONLY_SET_PASSWORD_ALLOWED = "onlySetPasswordAllowed";
    public static final String KEY_MY_TASKS = "myTasks";
    public static final String KEY_UNREAD_NOTIFICATION_COUNT = "newNotifications";

    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_ROOT_CATEGORIES = "root_categories";
    public static final String KEY_CATEGORY_NAMES = "categoryNames";

    /**
     * Key in the session for the accessing the id of the current group
     */
    public static final String KEY_GROUPID_SESSION = "group.session.id";

    /**
     * Key in the session for the accessing the id of the current page
     */
    public static final String KEY_PAGEID_SESSION = "page.session.id";

    /*
     * Session Data
     */
    public static final String SESSION_USERDATA = "upfs";

    /*
     * Low bandwidth settings
     */
    public static final String KEY_LOW_BANDWIDTH = "apf.lowband";

    /**
     * Key for the user context admin setting
     */
    public static final String KEY_USER_CONTEXT_ADMIN = "user.context.admin";

    public static final String KEY_SCHEME = "scheme";

    public static final String KEY_DEFAULT_GROUPTYPE_IDS = "defaultGroupTypeIds";

    /**
     * This is a value, not an attribute name. Its name ties it to KEY_CUSTOMIZE.
     */
    public static final String VALUE_CUSTOMIZE_YES = "1";

    public static final String KEY_PAGE_SEARCH_GLOBAL_SEARCH_RESULTS = "globalsearchresults";

    /**
     * These three keys share dotted prefixes with KEY_APF_USER and KEY_LOW_BANDWIDTH. The two
     * collapsed-state keys are separate for the apf and admin menus.
     */
    public static final String CURRENT_NAV_ITEM = "apf.navigation.currentItem";

    public static final String NAV_MENU_COLLAPSED_ITEM = "apf.navigation.collapsed";

    public static final String ADMIN_NAV_MENU_COLLAPSED_ITEM = "admin.navigation.collapsed";

    /**
     * Request parameter to store the local page id inside tabs
     */
    public static final String KEY_LOCAL_PAGE_ID = "pageId";

    /**
     * Request parameter for the portlet id used in a render/action
     * A typical request would look like: 16$p/debug1$i/work_files$template/templateItem.jsp 
     */
    public static final String KEY_PORTLET_ID = "$i";

    /**
     * Request parameter for the template used in a render/action
     * A typical request would look like: 16$p/debug1$i/work_files$template/templateItem.jsp 
     */
    public static final String KEY_TEMPLATE = "$template";

    /**
     * key to the name of the struts form that represents the my pages portlet
     */
    public static final String KEY_MY_PAGES_FORM = "myPagesForm";

    /**
     * Key to forum application permissions object
     */
    public static final String KEY_FORUM_APPLICATION_PERMISSIONS = "forumperm";

    /**
     * Key to the tab definition that are used in template definitions
     */
    public static final String KEY_TAB_DEFINITIONS = "tabdefs";

    /**
     * Key to the path for the discussion bean
     */
    public static final String KEY_DISC_BEAN_PATH = "/portal/dc/DiscBean";

    /**
     * Key for the current node (used with the analyze action)
     */
    public static final String KEY_NODE = "node";

    /**
     * Constant for the page group param id used to identify a page group, not a node in it's tree.
     */
    public static final String KEY_PG_ID = "pgid";

    /**
     * Constant for the user access to the admin console.
     */
    public static final String KEY_ADMIN_CONSOLE_ACCESS = "acAccess";

    /**
     * Constant for the user access to edit the admin console.
     */
    public static final String KEY_ADMIN_CONSOLE_EDIT = "acEditAccess";

    /**
     * Constant for storing the time zone display in the hidden fields.
     */
    public static final String KEY_TIMEZONE_DISPLAY = "timezoneDisplay";

    /**
     * Constant for storing the time zone display in Timegrid in hidden fields.
     */
    public static final String KEY_GRID_TIMEZONE_DISPLAY = "gridTimezoneDisplay";

    /**
     * Constant for the user preferences date display format.
     */
    public static final String KEY_DATE_DISPLAY_FORMAT = "dateDisplayFormat";

    /**
     * Constant for the user preferences time display format
     */
    public static final String KEY_TIME_DISPLAY_FORMAT = "timeDisplayFormat";

    /**
     * Constant for the java date format of the users preferences date display
     * format
     */
    public static final String KEY_DATE_DISPLAY_PATTERN = "dateDisplayPattern";

    /**
     * Constant for the java date format of the users preferences time display
     * format
     */
    public static final String KEY_TIME_DISPLAY_PATTERN = "timeDisplayPattern";

    /**
     * Constant for the java date pattern for the date displayed inside of
     * calendars.
     */
    public static final String KEY_CALENDAR_DATE_DISPLAY_PATTERN = "calendarDateDisplayPattern";

    /**
     * Constant for the year format inside the calendar.
     */
    public static final String KEY_CALENDAR_DATE_DISPLAY_FORMAT = "calendarDateDisplayFormat";

    /**
     * Constant for the grouping separator of the user's Locale.
     */
    public static final String KEY_GROUPING_SEPARATOR = "groupingSeparator";

    /**
     * Constant for the decimal separator of the user's Locale.
     */
    public static final String KEY_DECIMAL_SEPARATOR = "decimalSeparator";

    /*
     * Key that indicates whether the admin console user forces a user to change their password during login. 
     */
    public static final String KEY_FORCE_CHANGE_PASSWORD = "forceChangePassword";

    /* Key to check if the user can share portlets given the user membership in the user shared groups. */
    public static final String KEY_CAN_SHARE_PORTLETS = "canSharePortlets";
}
