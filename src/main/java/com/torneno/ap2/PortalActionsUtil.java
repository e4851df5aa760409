/*
 * Helper routines for the portal's request actions: they build portlet tile definitions and keep
 * them in a per-session PortalCache, copy portlet parameters and page data into the request, and
 * build the group navigation tree and sibling-page count for a page. They also create and store
 * new pages with their template, role map and contribution, and work out which process model or
 * process a dashboard request refers to. The cache is a session attribute that getPortalCache
 * creates on first use, so cachePortlet and hasAccessToCurrentPortlet work on the same per-session
 * state. For a new page, createPage must run first, because setGroupPageRoleMap and
 * addContribution read the id it assigns.
 */
package com.torneno.ap2;

import com.torneno.security.changelog.AuditLogLocationService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalGroup;
import com.torneno.suiteapi.portal.PortletType;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.type.AppianTypeLong;
import com.google.common.base.Throwables;

import java.sql.Timestamp;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentDefinition;

public class PortalActionsUtil {
  /**
   * Key read from a page's component definition by populateRequest to get the page title.
   */
  private static final String TITLE = "title";
  
  private static final String GROUP_HIERARCHY = "r_Group_Hierarchy0";
  
  /**
   * Holds only static members, so no instances are made.
   */
  private PortalActionsUtil() {};

  /**
   * Attribute keys that cachePortlet writes into each portlet definition; populateRequest also
   * reads PRIVILEGES back from a page definition and copies it into the request.
   */
  private static final String PRIVILEGES = "privileges";
  private static final String PORTLET_EDITABLE = "portlet_editable";
  private static final String PORTLET_IS_JSR168 = "portlet_isJSR168";

  /**
   * Both cache entries use the portlet id as a string (id 42 becomes key "42"), which is the key
   * form hasAccessToPortlet and the other cache lookups expect.
   */
  public static ComponentDefinition cachePortlet(Portlet portlet, int portletPrivileges, PortalCache cache, ServletContext servletContext,
      PortalRequest portalRequest) {
    // Cache the portlet
    String portletId = "" + portlet.getId();
    // The portlet is cached before its definition is built, so if toDefinition throws, the portlet
    // stays cached without a definition.
    cache.putPortlet(portletId, portlet);

    // Get the definition
    ComponentDefinition portletDefinition = null;

    portletDefinition = portlet.toDefinition(portalRequest, servletContext);

    // The privilege level is boxed because definition attributes are objects; views read it back
    // as an Integer.
    portletDefinition.putAttribute(PRIVILEGES, new Integer(portletPrivileges));
    portletDefinition.putAttribute(PORTLET_EDITABLE, portlet.getPortletTypeEditable());
    portletDefinition.putAttribute(PORTLET_IS_JSR168, PortletType.isJsr168(portlet.getPortletType()));
    
    portletDefinition.putAttribute("shareable", portlet.isShareable());
    
    // Cache the portlet definition
    cache.putPortletDefinition(portletId, portletDefinition);
    return portletDefinition;
  }
  
  /**
   * Copies the portlet parameters out of the Portlet object into the PortletState object of the
   * current request.
   * 
   * @param portalRequest Representation of the current request
   * @param portlet A portlet instance
   */
  public static void populatePortletState(PortalRequest portalRequest, Portlet portlet) {
    // The per-request state is looked up with the portlet id as a Long.
    PortletState portletState = portalRequest.getPortletState(new Long(portlet.getId().intValue()));
    Map paramMap = portlet.getParameters();
    // Each key is cast to String, so the parameter map must have String keys; a parameter whose
    // name matches an existing state attribute replaces that attribute.
    Map.Entry mapEntries[] = (Map.Entry[]) paramMap.entrySet().toArray(new Map.Entry[0]);
    for (int i = 0; i < mapEntries.length; i++) {
      portletState.setAttribute((String) mapEntries[i].getKey(), mapEntries[i].getValue());
    }
  }
  
  /**
   * Returns false when PortalState has no current portlet id; otherwise it compares the cached
   * portlet's privileges with the access level required.
   */
  public static boolean hasAccessToCurrentPortlet(HttpServletRequest request, int access) {
    PortalState portalState = new PortalState(request);
    PortalCache cache = getPortalCache(request);
    return cache.hasAccessToPortlet(portalState.getCurrentPortletId(), access);
  }

  /**
   * Convenience utility method to retrieve the portal cache from a request object.
   */
  public static PortalCache getPortalCache(HttpServletRequest request) {
    // Calling getSession() with no argument creates a session if there is none, so this call
    // always reaches a session.
    return getPortalCache(request.getSession());
  }

  /**
   * After this, the next getPortalCache call on the session starts a fresh, empty cache.
   */
  public static void clearPortalCache(HttpSession session) {
    session.removeAttribute(ServletScopesKeys.KEY_PORTAL_CACHE);
  }

  /**
   * Convenience utility method to retrieve the portal cache from a session object. If a cache does
   * not currently exist, a new empty cache is created and stored in the session object.
   */
  public static PortalCache getPortalCache(HttpSession session) {
    Object attribute = session.getAttribute(ServletScopesKeys.KEY_PORTAL_CACHE);
    PortalCache cache = (PortalCache) attribute;
    if (cache == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Creating new cache...");
      }
      // The assignment inside the call both stores the new cache in the session and keeps it in
      // the local variable that is returned.
      session.setAttribute(ServletScopesKeys.KEY_PORTAL_CACHE, cache = new PortalCache());
    }

    return cache;
  }

  /**
   * Exposes the page title, the privilege level and the definition itself as request attributes
   * for the page view.
   */
  static void populateRequest(ComponentDefinition componentDefinition, HttpServletRequest request) {
    // Put the page title and privileges into the request.
    request.setAttribute("portal.page.title", componentDefinition.getAttribute(TITLE));

    Object privileges = componentDefinition.getAttribute(PRIVILEGES);
    request.setAttribute(PRIVILEGES, privileges);
    
    // Stick the ComponentDefinition into the request.
    request.setAttribute("portal.page", componentDefinition);
  }

  /**
   * Retrieve the navigation information of the group associated with a page and store it in the
   * request. Errors are logged, not thrown.
   * 
   * @param group
   */
  static void handleGroupAssociation(Long group, PortalRequest portalRequest,
      GroupService groupService, PageService pageService, PageNavigationService navigationService) {
    // -1 means the count is unknown, and then no siblingCount attribute is set.
    int siblingCount = -1;
    boolean isDebug = LOG.isDebugEnabled();

    try {
      if (isDebug)
        LOG.debug("In handleGroupAssociation()");

      // get all subtree groups of current page group
      portalRequest.setAttribute("groupid", group);

      // The pivot carries the group's subtree and its breadcrumb trail; each may be null and is
      // checked on its own below.
      TreePivot tp = groupService.getTreeViewForGroup(group, true, GROUP_HIERARCHY, 1);

      if (tp.getSubtree() != null) {
        if (isDebug) {
          LOG.debug("tp has subtree");
          LOG.debug("tp.subtree.name=" + tp.getSubtree().getName());
          // These ids are gathered only for the debug message; they are read again below for the
          // real work.
          Long[] ids = tp.getSubtree().retrieveTreeIds();
          StringBuilder sb = new StringBuilder();
          int n = ids.length;
          for (int i = 0; i < n; i++) {
            sb.append(" ");
            sb.append(String.valueOf(ids[i]));
          }
          LOG.debug("tp.subtree ids=" + sb.toString());
        }

        // populate the tree items returned by groupService with their PortalGroups
        Long[] ids = tp.getSubtree().retrieveTreeIds();
        // One lookup fetches the PortalGroup for every id in the subtree, and each tree node is
        // filled with its group.
        tp.getSubtree().populateTree(ActionsUtil.getPortalGroups(ids, pageService, navigationService));

        // count the group's pages and home page
        if (tp.getSubtree().getData() != null) {
          PortalGroup portalGroup = (PortalGroup) tp.getSubtree().getData();
          // Example: a group with a home page and 3 pages gives 1 + 3 = 4, which becomes 3 if the
          // current page id is numeric.
          siblingCount = (portalGroup.getHomePage() != null) ? 1 : 0;
          siblingCount += portalGroup.getPages().length;
          // in case the current page is a page within this group, decrement by 1 since the
          // current page is not an alternate page
          try {
            // Only whether the current page id parses as an int matters; a non-numeric id leaves
            // the count unchanged.
            Integer.parseInt(portalRequest.getCurrentPageId());
            siblingCount -= 1;
          } catch (NumberFormatException nfe) {
            // Do Nothing
          }

          if (isDebug)
            LOG.debug("siblingCount=" + siblingCount);
        }
      } else {
        // With no subtree the count is 0, so the attribute is still set.
        siblingCount = 0;
      }

      if (tp.getBreadcrumbs() != null) {
        if (isDebug)
          LOG.debug("tp has breadcrumbs");
        // When the trail is only the group itself, the data already loaded for the subtree is
        // reused and no second lookup is made.
        if (tp.getBreadcrumbs().length == 1 && tp.getSubtree() != null
            && tp.getBreadcrumbs()[0].getId().equals(tp.getSubtree().getId())) {
          tp.getBreadcrumbs()[0].setData(tp.getSubtree().getData());
        } else {
          Long[] ids = new Long[tp.getBreadcrumbs().length];
          for (int i = 0; i < ids.length; i++) {
            ids[i] = tp.getBreadcrumbs()[i].getId();
          }
          // Otherwise the PortalGroups for every breadcrumb id are fetched together and attached
          // to the trail.
          tp.populateBreadcrumbs(ActionsUtil.getPortalGroups(ids, pageService, navigationService));
        }
      }

      // The count is still -1 only when a subtree exists but carries no data.
      if (siblingCount > -1)
        portalRequest.setAttribute("siblingCount", new Integer(siblingCount));
      // The tree is stored even when it has neither a subtree nor breadcrumbs.
      portalRequest.setAttribute("navigationTree", tp);
    } catch (Exception ex) {
      // A failure is only logged; attributes already set, such as groupid, stay in place, and
      // navigationTree is not set.
      LOG.error("Could not initialize group navigation information for page", ex);
    }
  }
  
  /**
   * Value pair whose equals and hashCode both accept null fields and agree with each other, so it
   * can serve as a map key.
   */
  public static class UrlAndPrefix {
    private String _url;
    private String _prefix;

    public UrlAndPrefix(String url, String prefix) {
      _url = url;
      _prefix = prefix;
    }

    public String getUrl() {
      return _url;
    }

    public String getPrefix() {
      return _prefix;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) {
        return true;
      }
      if (other == null) {
        return false;
      }
      if (!(other instanceof UrlAndPrefix)) {
        return false;
      }
      UrlAndPrefix uap = (UrlAndPrefix) other;

      return (_url == null ? uap._url == null : _url.equals(uap._url))
          && (_prefix == null ? uap._prefix == null : _prefix.equals(uap._prefix));
    }

    @Override
    public int hashCode() {
      int result = 17;

      // Example: with both fields null, the result goes from 17 to 37 * 17 = 629 and then to 37 *
      // 629 = 23273.
      result = 37 * result + (_url == null ? 0 : _url.hashCode());
      result = 37 * result + (_prefix == null ? 0 : _prefix.hashCode());

      return result;
    }
  }
  
  /**
   * The service context must carry an identity, since it becomes the page's creator; the page is
   * returned with the id the service assigned.
   */
  public static Page createPage(CreatePageForm createPageForm, ServiceContext serviceContext)
      throws InvalidAnonymousUserException, PrivilegeException, InvalidUserException, IllegalArgumentException,
      InvalidCategoryException, NullPointerException, DuplicateUuidException {
    // build page object
    Page page = new Page();
    page.setCreator(serviceContext.getIdentity().getIdentity());
    page.setDateCreated(new Timestamp(System.currentTimeMillis()));
    page.setType(createPageForm.getType());
    page.setUrl(createPageForm.getUrl());
    page.setName(createPageForm.getName());
    page.setDescription(createPageForm.getDescription());
    page.setCategoryId(createPageForm.getCategory());
    page.setGroup(createPageForm.getGid());
    
    // A page type of 2 marks the page as public.
    boolean isPublic = page.getType() == 2;
    page.setPublic(isPublic);
    // determine page template
    String pageTemplate = createPageForm.getTemplate();

    int numZones;
    // An empty or null template becomes "1" with one zone; any other value but "1" gives two
    // zones, so "3" yields two zones and, for a home page, "portal.template.home.3".
    if (StringUtils.isEmpty(pageTemplate)) {
      pageTemplate = "1";
      numZones = 1;
    } else {
      numZones = pageTemplate.equals("1") ? 1 : 2;
    }
    page.setZoneCount(numZones);

    // at this point, we can determine if this is a group page; do this by checking
    // if group is not null
    boolean isGroupPage = page.getGroup() != null;
    
    // Type 1 replaces any chosen template, but the zone count found above is kept.
    if (page.getType() == 1) {
      pageTemplate = "portal.customarea.default";
    } else if (isGroupPage) {
      pageTemplate = "portal.template.community." + pageTemplate;
    } else {
      pageTemplate = "portal.template.home." + pageTemplate;
    }
    page.setTemplate(pageTemplate);

    // persist page
    PageService pageService = ServiceLocator.getPageService(serviceContext);
    // The page id comes only from the service, and setGroupPageRoleMap and addContribution depend
    // on it.
    Long pageId = pageService.createPage(page);
    page.setId(pageId);

    return page;
  }
  
  /**
   * The page must already carry its id and group; the role map grants no users and no admin or
   * editor groups, and names the page's group as the only viewer group.
   */
  public static void setGroupPageRoleMap(Page page, ServiceContext serviceContext)
      throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException
      , InvalidPageException, NullPointerException {

    // gives the page's group viewer access to the page

    PageRoleMap prm = new PageRoleMap();
    // we don't want to include users directly in the role map
    String[] emptyUsers = {};
    prm.setAdministrators(emptyUsers);
    prm.setEditors(emptyUsers);
    prm.setViewers(emptyUsers);
    // only the page's group is included, as viewer
    Long[] emptyGroups = {};
    prm.setAdministratorGroups(emptyGroups);
    prm.setEditorGroups(emptyGroups);
    prm.setViewerGroups(new Long[] {page.getGroup()});

    PageService pgs = ServiceLocator.getPageService(serviceContext);

    // Do this under the object-creation audit log location.
    try {
      // The role map update runs inside the object-creation audit log location.
      AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.OBJECT_CREATION,
          () -> pgs.setRoleMapForPage(page.getId(), prm));
    } catch (Exception e) {
      // Guava rethrows unchecked exceptions as they are and wraps checked ones in
      // RuntimeException, so callers see failures from the update as unchecked.
      Throwables.propagate(e);
    }
  }

  /**
   * Records the page as a contribution of the page object type; the page must already have its id
   * from createPage.
   */
  public static void addContribution(Page page, ServiceContext serviceContext) {
    Integer type = ObjectTypeMapping.TYPE_PAGE;
    Contribution contribution = new Contribution(type, page.getId());

    // add contribution to page
    PageService pageService = ServiceLocator.getPageService(serviceContext);
    pageService.addContribution(contribution);
  }

  /**
   * Checks in order the process model attribute, the process model parameter, the process
   * attribute, then the process parameter; returns null if none is present. A non-numeric
   * parameter makes Long.valueOf throw NumberFormatException.
   */
  public static NamedTypedValue getCurrentPageContext(HttpServletRequest request) {

    final LocalObject pmContext = (LocalObject) request.getAttribute("pmContext");
    if (pmContext != null) {
      return new NamedTypedValue(null, AppianTypeLong.PROCESS_MODEL, pmContext.getId());
    }

    final String pmIdStr = request.getParameter("$dashboardModelId");
    if (!StringUtils.isBlank(pmIdStr)) {
      return new NamedTypedValue(null, AppianTypeLong.PROCESS_MODEL, Long.valueOf(pmIdStr));
    }

    final LocalObject pContext = (LocalObject) request.getAttribute("pContext");
    if (pContext != null) {
      return new NamedTypedValue(null, AppianTypeLong.PROCESS, pContext.getId());
    }
    final String processIdStr = request.getParameter("$dashboardProcessId");
    if (!StringUtils.isBlank(processIdStr)) {
      return new NamedTypedValue(null, AppianTypeLong.PROCESS, Long.valueOf(processIdStr));
    }
    return null;
  }
    
  private static final String LOG_NAME = PortalActionsUtil.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);
}
