/*
 * Works out which top navigation entry the applications portal shows the current user and puts it
 * in the request, along with the user's home application identifier, then forwards to "success". A
 * request parameter names either one of two built-in entries held in the nested enum or an
 * application URL identifier. With no parameter, a default application is looked up, and the
 * built-in tasks entry is used if that fails. Applications become navigation entries whose
 * secondary items link only to portal pages the user can reach. An application lookup failure is
 * stored as an error map attribute in place of the entry.
 */
package com.torneno.ap2.appportal;

import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.ap2.util.PageUtils;
import com.torneno.applications.ApplicationUtils;
import com.torneno.common.net.URI;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNavigationItem;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicationsPortalEntryPoint extends BaseViewAction {
  private static final Logger LOG = Logger.getLogger(ApplicationsPortalEntryPoint.class);
  public static final String TOP_NAV_ITEM = "topNavItem";
  public static final String TOP_NAV_ID = "topNavigationId";
  public static final String HOME_APPLICATION_ID = "homeApplicationId";
  public static final String APPLICATIONS_PORTAL_ERROR = "appPortalError";
  
  /**
   * Each constant builds its TopNavigationItem once, when the class is initialised.
   * getTopNavigationItem hands that same instance to every caller, so any change to it is seen by
   * all later requests.
   */
  public static enum StaticTopNavigationItem {
    TASKS("system.tasks", "tasks") {
      @Override protected void init() {
        URI iconPath = new URI();
        iconPath.setPath("/portal/img/skins/default/tasks.gif");
        topNavigationItem.setIconPath(iconPath);
        URI uri = new URI();
        uri.setPath("/analytics/report/view/base.do");
        uri.addQueryParameter("alias","active_tasks");
        topNavigationItem.addSecondaryNavigationItem("active", "activeTasks", uri);
      }
    },
    ALERTS("system.alerts", "alerts") {
      @Override protected void init() {
        URI iconPath = new URI();
        iconPath.setPath("/portal/img/skins/default/tasks.gif");
        topNavigationItem.setIconPath(iconPath);
        URI uri = new URI();
        uri.setPath("/portal/newnotifications.do");
        topNavigationItem.addSecondaryNavigationItem("all", "systemAlerts", uri);
      }
    };
    
    protected String key;
    protected TopNavigationItem topNavigationItem;
    
    /**
     * The TopNavigationItem must be created before init() runs, because each constant's init()
     * adds its icon and secondary items to that field.
     */
    private StaticTopNavigationItem(String key, String name) {
      this.key = key;
      this.topNavigationItem = new TopNavigationItem(key, name);
      topNavigationItem.setStaticItem(true);
      init();
    }
    
    protected abstract void init();
    
    /**
     * The map is filled in a static block rather than in the constructor because enum constants
     * are built before this field exists. Only after that do values() hold every constant.
     */
    private static final Map<String, StaticTopNavigationItem> LOOKUP = new HashMap<String, StaticTopNavigationItem>();
    static {
      for (StaticTopNavigationItem item : StaticTopNavigationItem.values()) {
        LOOKUP.put(item.key, item);
      }
    }
    
    /**
     * Returns null when no constant has the key, and main treats that null as the cue to try an
     * application lookup instead.
     */
    public static StaticTopNavigationItem get(String key) {
      return LOOKUP.get(key);
    }
    
    public String getKey() {
      return key;
    }
    
    public TopNavigationItem getTopNavigationItem() {
      return topNavigationItem;
    }
  }



  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    TopNavigationItem topNavItem = null;
    // A missing parameter means no choice was made, so a default entry is resolved instead.
    String topNavId = request.getParameter(TOP_NAV_ID);
    ServiceContext currentUserSc = WebServiceContextFactory.getServiceContext(request);
    String username = currentUserSc.getIdentity().getIdentity();
    Map<String, String> error = new HashMap<String, String>();
    if (topNavId == null) {
      topNavItem = getDefaultTopNavigationItem(currentUserSc);
    } else {
      // Built-in keys are checked first, so an application whose URL identifier equals
      // "system.tasks" or "system.alerts" can never be reached through this parameter.
      topNavItem = getStaticTopNavigationItem(topNavId);
      if (topNavItem == null) {
        try {
          topNavItem = getDynamicTopNavigationItem(topNavId, currentUserSc);
        } catch (AppianException e) {
          LOG.error("Could not retrieve the application [topNavId=" + topNavId + ", user=" + username, e);
          error.put("errorCode", e.getErrorCode().toString());
          error.put("message", e.getLocalizedMessage(currentUserSc.getLocale()));
        }
      }
    }

    // In the shown paths topNavItem is null only after a caught lookup failure, since the default
    // path falls back to TASKS. Exactly one of the two attributes is set.
    if (topNavItem == null) {
      request.setAttribute(APPLICATIONS_PORTAL_ERROR, error);
    } else {
      request.setAttribute(TOP_NAV_ITEM, topNavItem);
    }

    // This lookup is independent of the navigation entry. If it fails, only a warning is logged
    // and the home application attribute is left unset.
    try {
      Application homeApplication = ApplicationUtils.getHomeApplication(currentUserSc);
      request.setAttribute(HOME_APPLICATION_ID, homeApplication.getUrlIdentifier());
    } catch (PrivilegeException e) {
      LOG.warn("User \"" + username + "\" does not have access to the home application.");
    } catch (ApplicationNotFoundException e) {
      LOG.warn("The home application for user \"" + username + "\" could not be found.");
    }

    return mapping.findForward("success");
  }
  
  private static TopNavigationItem getStaticTopNavigationItem(String topNavId) {
    StaticTopNavigationItem staticTopNavItem = StaticTopNavigationItem.get(topNavId);
    if (staticTopNavItem != null) {
      return staticTopNavItem.getTopNavigationItem();
    }
    return null;
  }

  /**
   * The user's own context is used, so the service applies the caller's access rights when
   * fetching the application.
   */
  private static TopNavigationItem getDynamicTopNavigationItem(String topNavId, ServiceContext currentUserSc)
          throws PrivilegeException, ApplicationNotFoundException{
      ApplicationService appService = ServiceLocator.getApplicationService(currentUserSc);
      Application app = appService.getApplication(topNavId);
      return convertAppToTopNavigation(app, currentUserSc);
  }

  private static TopNavigationItem getDefaultTopNavigationItem(ServiceContext currentUserSc) {
    Application app = getDefaultApplication(currentUserSc);
    if (app != null) {
      return convertAppToTopNavigation(app, currentUserSc);
    }
    return StaticTopNavigationItem.TASKS.getTopNavigationItem();

  }

  /**
   * The entry's id is the application's URL identifier, which is the same value main later
   * receives as topNavigationId.
   */
  private static TopNavigationItem convertAppToTopNavigation(Application app, ServiceContext sc) {
    TopNavigationItem topNavItem = new TopNavigationItem(app.getUrlIdentifier(), app.getDisplayName());
    topNavItem.setDescription(app.getDescription());
    
    // Set icon path
    URI iconPath;
    // A null relative path gives an empty URI. If the path cannot be parsed, the icon is left
    // unset (null) and the error is logged.
    try {
      if (app.getIconRelativePath() != null) {
        iconPath = new URI(app.getIconRelativePath());
      }
      else {
        iconPath = new URI();
      }
      topNavItem.setIconPath(iconPath);
    }
    catch (URISyntaxException e) {
      LOG.error("Unable to parse and set the top-navigation item's [id=" + app.getUrlIdentifier() +
          ",name=" + app.getDisplayName() + "] icon path.", e);
    }

    // Create a list of the UUIDs referenced by the navigation items
    List<String> pageUuids = new ArrayList<String>();
    ApplicationNavigationItem[] navItems = app.getNavigationItems();
    // getNavigationItems is called again here. The page lookup result below is matched to navItems
    // by position, so both calls must yield items in the same order.
    for (ApplicationNavigationItem navItem : app.getNavigationItems()) {
      pageUuids.add(navItem.getPageUuid());
    }
    
    // Map from page UUIDs to page IDs for accessible pages.
    // The null elements in this list correspond to inaccessible pages.
    List<Long> navPageIds = PageUtils.findAvailablePageIds(pageUuids, sc);

    // navPageIds lines up with navItems by index, and a null entry means the page is not
    // accessible, so that item is skipped. For example, ids [12, null, 40] give two secondary
    // items, for the first and third navigation items.
    for (int i = 0; i < navItems.length; i++) {
      if (navPageIds.get(i) != null) {
        ApplicationNavigationItem navItem = navItems[i];
        URI pageUri = new URI();
        pageUri.setPath("/portal.bg");
        // The link becomes /portal.bg with the apps-portal environment id and the page id in $p,
        // so it opens that page inside the portal.
        pageUri.addQueryParameter("appian_environment", EnvironmentUtils.Environment.APPS_PORTAL.getId());
        pageUri.addQueryParameter("$p", navPageIds.get(i).toString());
        topNavItem.addSecondaryNavigationItem(navItem.getUrlIdentifier(), navItem.getDisplayName(), pageUri);
      }
    }
    return topNavItem;
  }

  /**
   * First tries the system default application through the user's service. If there is no default
   * id, or fetching it throws anything, it falls back to the application found by a fixed UUID.
   * The admin context is used only to resolve that UUID to an id; the fetch still goes through the
   * user's service, so access is checked. Returns null if both attempts fail.
   */
  private static Application getDefaultApplication(ServiceContext currentUserSc) {
    String username = currentUserSc.getIdentity().getIdentity();

    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    ApplicationService userAppService = ServiceLocator.getApplicationService(currentUserSc);

    Long systemDefaultAppId = userAppService.getDefaultApplication();
    if (systemDefaultAppId != null) {
      try {
        return userAppService.getApplication(systemDefaultAppId);
      } catch (Exception e) {
        LOG.warn("User " + username + " does not have access to the default system application with ID " + systemDefaultAppId);
      }
    }

    ContentService adminCs = ServiceLocator.getContentService(adminSc);

    Long homeAppId = adminCs.getIdByUuid("SYSTEM_APPLICATIONS_HOME");
    try {
      return userAppService.getApplication(homeAppId);
    } catch (Exception e) {
      LOG.warn("User " + username + " does not have access to the application with ID " + homeAppId);
      return null;
    }
  }

}
