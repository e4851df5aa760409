package com.torneno.ap2;

import com.torneno.ap2.util.PageUtils;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.process.runtime.actions.GetProcessDetailsAction;
import com.torneno.process.runtime.actions.GetProcessModelDetailsAction;
import com.torneno.security.auth.AppianPortalSessionAuthenticationStrategy;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.Controller;
import org.apache.struts.tiles.DefinitionsFactoryException;
import org.apache.struts.tiles.TilesUtil;

public class PortalAction extends BaseViewAction {
  private final static Logger LOG = Logger.getLogger(PortalAction.class);
  private final static String FORWARD_INVALIDPAGE = "invalidpage";
  private final static String FORWARD_CANT_DISPLAY_PAGE = "cantdisplaypage";
  /**
   * Radix for Integer.toString in makePrefix; values outside 2..36 make that call fall back to
   * base 10.
   */
  private final static int PREFIX_BASE = 36; // Must be in [2:36]
  /**
   * 10 * 36 = 360, which is "a0" in base 36, so every prefix starts with a letter digit.
   */
  private final static int PREFIX_OFFSET = 10
      * PREFIX_BASE; // 2 characters, the first one a letter
  /**
   * Evaluates to 26 * 36 = 936; index 935 gives 360 + 935 = 1295 = "zz", while 936 would give the
   * three-character "100".
   */
  private final static int MAX_PORTLETS_ON_PAGE = 26 * PREFIX_BASE - PREFIX_OFFSET + PREFIX_OFFSET; // keeps prefixes at 2 characters
  private final static String VAL_TRUE = "1";
  private final static String VAL_FALSE = "0";
  private final static String CUST = "1";
  private final static String NOT_CUST = "0";

  private static final String TITLE = "title";
  private static final String PRIVILEGES = "privileges";
  private static final String UNIQUE_PREFIX = "uniquePrefix";
  private static final String URL = "url";

  private static final String CUSTOM_PAGE_NOT_FOUND = "error.appian.ap.url";

  /**
   * Main struts action method
   * 
   * @param mapping
   * @param form
   * @param request
   * @param response
   */
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    HttpServletRequest wrapped = null;
    if (request instanceof PortalRequest) {
      // If a previous Action has wrapped the request in a PortalRequest, make
      // a new PortalRequest out of it.
      PortalRequest oldRequest = (PortalRequest) request;
      // Wraps the underlying request again rather than reusing the earlier PortalRequest object.
      wrapped = new PortalRequest((HttpServletRequest) oldRequest.getRequest());
    } else {
      wrapped = request;
    }

    PortalPageForm dpf = (PortalPageForm) form;
    Long pageId = getTargetPageId(dpf, wrapped);
    if (pageId == null) {
      // A blank, missing or non-numeric page id ends here, before any service is called.
      return mapping.findForward(FORWARD_INVALIDPAGE);
    }
    // Later code and forwarded actions can read the id back through the attribute fallback in
    // getTargetPageId.
    wrapped.setAttribute("$p", pageId.toString()); // put the page id in the
                                                   // request for future reference

    // Generate or find the definition
    PortalActionReturn ret = null;
    try {
      // Any exception while building the page, including the portlet-limit
      // IllegalArgumentException from makePrefix, leads to the generic error forward.
      ret = getDynamicPage(pageId, mapping, dpf, wrapped, response);
    } catch (Exception se) {
      LOG.error(se.getMessage(), se);
      return mapping.findForward("error");
    }

    // Render the definition
    if (ret.getDefinition() != null) {
      // The definition is rendered directly and null is returned below, so Struts processes no
      // forward.
      try {
        // Retrieve the definition and populate the request parameters
        ComponentDefinition definition = ret.getDefinition();
        // Runs before the controller and the include so both see the populated request.
        PortalActionsUtil.populateRequest(definition, wrapped);

        Controller controller = definition.getOrCreateController();
        ComponentContext subCompContext = new ComponentContext(definition.getAttributes());
        // The tiles tags in the included page read their component context from this attribute.
        wrapped.setAttribute("org.apache.struts.taglib.tiles.CompContext", subCompContext);
        if (controller != null) {
          controller.perform(subCompContext, wrapped, response, getServlet().getServletContext());
        }

        // Output the result. This needs to get done whether or not the above
        // perform() was executed, since any errors will need to be written out.
        // Portlets render into a caching response, where the cache tag of each portlet frame
        // captures or replays the portlet's markup.
        CachingResponse caching = new CachingResponse(response, wrapped.getSession());
        wrapped.getRequestDispatcher(definition.getPath()).include(wrapped, caching);
        caching.flushBuffer();
        if (caching.getRedirect() != null) {
          response.sendRedirect(caching.getRedirect());
        }
      } catch (Exception e) {
        // Render failures are only logged; null is still returned because the include may already
        // have written part of the response.
        LOG.error(e.getMessage(), e);
      }

      // Render done, return null to the container
      return null;
    } else if (ret.getForward() != null) {
      // Set before returning an error forward so the forwarded page gets the requested page's URL.
      wrapped.setAttribute("HOME_PAGE_URL", "/page/" + pageId.toString());
      return ret.getForward(); // Render error page
    } else {
      // Reached when the returned forward is null, for example when a forward name is missing from
      // the mapping.
      return mapping.findForward("error");
    }
  }

  /**
   * Page id is either the "$p" parameter, or an attribute set by a forming
   * action.
   * 
   * @param dpf
   * @param q
   */
  private Long getTargetPageId(PortalPageForm dpf, HttpServletRequest q) {
    // The form's $p wins; the request attribute is used only when the parameter is blank.
    String pageIdString = dpf.get$p();
    if (StringUtils.isBlank(pageIdString)) {
      pageIdString = (String) q.getAttribute("$p");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("pageIdString=" + pageIdString);
    }

    // If the page Id = "portal.home", get the home page
    // TODO should all page displaying be mediated through portal state ?
    String homePageIdString = (String) q.getSession().getAttribute(
        "portal.home");
    // "portal.home" is replaced by the home page id stored in the session, and the home-tab visit
    // is recorded.
    if ("portal.home".equals(pageIdString)) {
      pageIdString = homePageIdString;
      ProductMetricsAggregatedDataCollector.recordData("designer.env.homeTab");
    }

    // Also catches a session without a home page id after the portal.home substitution.
    if (StringUtils.isBlank(pageIdString)) {
      LOG.error("The request must have a non-blank $p parameter or attribute.");
      return null;
    }

    // Page ID must be a number
    if (!NumberUtils.isNumber(pageIdString)) {
      LOG.error("Invalid page id: " + pageIdString);
      return null;
    }
    Long pageId;
    try {
      pageId = Long.valueOf(pageIdString);
    } catch (NumberFormatException e) {
      LOG.error("Invalid page id: " + pageIdString);
      return null;
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("pageId=" + pageId);
    }

    return pageId;
  }

  /**
   * page returned as a component definition or if an error occurs, an
   * ActionForward that can be returned to the container.
   * 
   * @param pageId
   * @param mapping
   * @param dpf
   * @param request
   * @param response
   * @return PortalActionReturn containing either a page definition or an error
   *         forward
   */
  public PortalActionReturn getDynamicPage(Long pageId, ActionMapping mapping,
      PortalPageForm dpf, HttpServletRequest request, HttpServletResponse response) {
    // Cache keys are the decimal string of the page id.
    String pageIdString = pageId.toString();

    HttpSession hs = request.getSession();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    PageService ps = null;
    PageNavigationService pans = null;
    GroupService gs = null;
    ps = ServiceLocator.getPageService(sc);
    pans = ServiceLocator.getPageNavigationService(sc);
    gs = ServiceLocator.getGroupService(sc);

    boolean isDebug = LOG.isDebugEnabled();

    // If we know that the current user does not have any permissions to view
    // the homepage,
    // redirect them to the error page (no need to do anything else here)
    if (AppianPortalSessionAuthenticationStrategy.NO_HOMEPAGE_PERMISSIONS.equals(pageId)) {
      // This sentinel id means the user may not view a home page; no service or cache work is done
      // for it.
      return new PortalActionReturn(mapping.findForward(FORWARD_CANT_DISPLAY_PAGE));
    }

    boolean inSecurityMode = VAL_TRUE.equals(dpf.get$u());
    boolean inSharingMode = VAL_TRUE.equals(dpf.get$sh());
    // TODO: let's unify everything under "customize" mode, make a check to see
    // if user can edit page, and then put `Security|Sharing' buttons
    // either in the page or on a toolbar
    PortalCache cache = PortalActionsUtil.getPortalCache(hs);
    // Forces a rebuild in these modes; only the published definition is removed, not the draft
    // one.
    if (inSecurityMode || inSharingMode) { // don't use the cached definition if
                                           // in security mode
      cache.removePageDefinition(pageIdString);
    }

    PortalRequest pq = PortalRequest.retrievePortalRequest(request);

    PortalState state = new PortalState(request);

    // determine page edit mode
    String customizeModeChange = dpf.get$c(); // desired mode if it has changed
    boolean inEditMode = false;

    // $c is null when the mode is unchanged; "0" leaves edit mode, "1" enters it, and any other
    // value also ends up outside edit mode.
    if (customizeModeChange != null) {
      if (customizeModeChange.equals(NOT_CUST)) {
        // If we are leaving edit mode...
        try {
          // Leaving edit mode releases the draft lock and records a contribution; if either fails,
          // the page stays in edit mode.
          ps.unlockDraft(pageId);

          Integer type = ObjectTypeMapping.TYPE_PAGE;
          Contribution contribution = new Contribution(type, pageId);
          ps.addContribution(contribution);

          inEditMode = false;
        } catch (AppianException e) {
          inEditMode = true;
          LOG.error("Could not unlock page " + pageId, e);
        }
      } else if (customizeModeChange.equals(CUST)) {
        inEditMode = true;
      }

      // Draft data is dropped on every mode change so the next draft view reloads from the
      // service.
      cache.setInEditMode(pageIdString, inEditMode);
      cache.removeDraft(pageIdString);
      cache.removeDraftDefinition(pageIdString);
    } else { // edit mode is unchanged
      inEditMode = cache.isInEditMode(pageIdString);
    }

    ComponentDefinition pageDefinition = null;
    PortalPage page = null;
    if (inEditMode) {
      pageDefinition = cache.getDraftDefinition(pageIdString);
      page = cache.getDraft(pageIdString);
    } else {
      pageDefinition = cache.getPageDefinition(pageIdString);
      page = cache.getPage(pageIdString);
    }

    // Try to get the page if it's not in the cache
    if (pageDefinition == null) {
      User user = state.getUser();

      try {
        if (inEditMode) {
          // get the draft, taking the lock if requested
          boolean breakLock = VAL_TRUE.equals(request.getParameter("bl"));
          // The "bl" parameter set to "1" takes over the draft lock instead of just reading the
          // draft.
          Page p = breakLock ? ps.takeDraft(pageId) : ps.getDraft(pageId);
          page = ActionsUtil.getPortalPage(p, user);
        } else {
          page = ActionsUtil.getPortalPage(ps.getPage(pageId), user);
        }
      } catch (PrivilegeException pe) {
        // PrivilegeException is caught before the general Exception, so missing rights show the
        // can't-display page rather than the invalid-page one.
        LOG.warn(pe, pe);
        return new PortalActionReturn(mapping.findForward(FORWARD_CANT_DISPLAY_PAGE));
      } catch (Exception e) {
        LOG.warn("Page not found:" + pageId, e);
        return new PortalActionReturn(mapping.findForward(FORWARD_INVALIDPAGE)); // Invalid
                                                                                 // draft
                                                                                 // id
      }

      // Cache the new page
      if (inEditMode) {
        // The page is cached here, but its definition only after the privilege check below.
        cache.putDraft(pageIdString, page);
      } else {
        cache.putPage(pageIdString, page);
      }
    } else {
      if (isDebug) {
        LOG.debug("Page found in cache...");
        LOG.debug("0: privileges=" + page.getPrivileges());
      }
    }

    // Group association runs on every request, including cache hits.
    if (page.getGroup() != null) {
      // handle group page association
      PortalActionsUtil.handleGroupAssociation(page.getGroup(), pq, gs, ps, pans);
    }

    if (pageDefinition == null) {
      // Privileges are checked only when building a definition; a cached definition keeps the
      // privileges and title stored when it was built.
      int priv = page.getPrivileges();

      if (isDebug) {
        LOG.debug("1: privileges=" + priv);
      }

      // no content privileges. show error page.
      if (priv <= 0)
        return new PortalActionReturn(mapping.findForward(FORWARD_CANT_DISPLAY_PAGE));
      // The page's template name selects the Tiles definition; null means the template, URL or
      // portlet setup failed and was logged.
      pageDefinition = doPortletsOrUrl(page, cache, pq, page.getTemplate());

      if (pageDefinition == null) {
        return new PortalActionReturn(mapping.findForward("error"));
      }

      pageDefinition.putAttribute(PRIVILEGES, new Integer(page.getPrivileges()));
      pageDefinition.putAttribute(TITLE, page.getName());

      if (inEditMode) {
        cache.putDraftDefinition(pageIdString, pageDefinition);
      } else {
        cache.putPageDefinition(pageIdString, pageDefinition);
      }
    }

    // add request variable if user requested to see permissions
    if ((inSecurityMode || inSharingMode) && page.getPrivileges() >= Constants.ADMIN_PRIV) {
      // Permission views need page privileges of 3 or more; security mode wins when both flags are
      // set.
      dpf.set$c(NOT_CUST);
      // ideally wouldn't set an attribute, just an extra parameter. or maybe
      // add a hidden element to the form that couldn't be changed..
      request.setAttribute("permissions", page);
      if (inSecurityMode) {
        request.setAttribute("perm", VAL_TRUE); // request attribute indicates we want securable security template
      } else if (inSharingMode) {
        request.setAttribute("share", VAL_TRUE);
      }
    }

    // Type 2 pages take a model or process id; the model id wins when both are sent, and a
    // non-numeric id is only logged.
    if (page.getType() == 2) {
      String sModelId = request.getParameter("$dashboardModelId");
      String sProcessId = request.getParameter("$dashboardProcessId");
      if (sModelId != null) {
        try {
          Long modelId = new Long(sModelId);
          GetProcessModelDetailsAction.prepareRequestForDetailOrDashboard(modelId, request, sc);
          request.setAttribute("HOME_PAGE_URL", "/model/" + sModelId);
        } catch (Exception e) {
          LOG.error("Couldn't get model information for requested dashboard", e);
        }
      } else if (sProcessId != null) {
        try {
          Long processId = new Long(sProcessId);
          GetProcessDetailsAction.prepareRequestForDetailOrDashboard(processId, request, sc);
          request.setAttribute("HOME_PAGE_URL", "/proc/" + sProcessId);
        } catch (Exception e) {
          LOG.error("Couldn't get process information for requested dashboard", e);
        }
      }
    } else {
      request.setAttribute("HOME_PAGE_URL", "/page/" + page.getId());
    }

    String homePageIdString = (String) request.getSession().getAttribute(
        "portal.home");

    // The home page always counts as bookmarked.
    boolean home = false;
    if (pageIdString.equals(homePageIdString)) {
      home = true;
    }
    List l = (List) hs.getAttribute("bookmarks");
    Identity i = new Identity();
    i.setId(page.getId());
    i.setName(page.getName());

    // TODO: ideally, don't have $in_collection set if not doing a collection
    // action
    // ($c can still be set to 1)
    request.setAttribute("in_bookmarks", (l.contains(i) | home) ? VAL_TRUE : null);

    request.setAttribute("portalpage", page);

    // pages in state 5 are never left in edit mode
    if (page.getState() == PortalPage.LOCKED) {
      // Clears the edit flag for later requests; the definition chosen above for this request is
      // still returned.
      cache.setInEditMode(pageIdString, false);
      inEditMode = false;
    }

    if (inEditMode) {// put in the current custom mode
      request.setAttribute("cust", CUST);
    }

    return new PortalActionReturn(pageDefinition);
  }

  /**
   * Creates either a tile for the url page, or a tile for each of the
   * set windows on a normal page
   */
  private ComponentDefinition doPortletsOrUrl(PortalPage portalPage, PortalCache cache,
      PortalRequest portalRequest, String definitionName) {
    ComponentDefinition portalAreaDefinition = null;
    try {
      // Attributes go on a new definition built from the named template, not on the one TilesUtil
      // returns.
      ComponentDefinition orig = TilesUtil.getDefinition(definitionName, portalRequest,
          getServlet().getServletContext());
      portalAreaDefinition = new ComponentDefinition(orig);
    } catch (DefinitionsFactoryException e) {
      LOG.error(e.getMessage(), e);
      // Null makes getDynamicPage return the generic error forward.
      return null;
    }

    // Type 1 pages embed a URL instead of portlets; URLs starting with "/" skip both the
    // malicious-URL check and the existence check.
    if (portalPage.getType() == 1) {
      // URLs not starting with "/" are checked before they are embedded
      if (!portalPage.getUrl().startsWith("/")) {
        // If the URL looks malicious, log an error and forward to an error
        // page instead of embedding it in a page.
        if (StringSecurityUtils.isUriPossiblyMaliciousForEmbedding(portalPage.getUrl())) {
          LOG.error("The configured forward URL [" + portalPage.getUrl()
              + "] for page [id=" + portalPage.getId()
              + "] appears malicious and so is being ignored." + " Forwarding to error instead.");
          addError(portalRequest, new ActionError("error.appian.ap.general"));
          return null;
        }

        // The stream is opened only to test that the resource exists, and is closed in finally
        // whether it was found or not.
        InputStream is = PageUtils.getResourceAsStream(portalRequest, portalPage.getUrl());

        // Render an error page if the file can't be found
        try {
          if (is == null) {
            LOG.error("Cannot retrieve page at URL: " + portalPage.getUrl());
            addError(portalRequest, new ActionError(CUSTOM_PAGE_NOT_FOUND));
            return null;
          }
        } finally {
          try {
            if (is != null)
              is.close();
          } catch (IOException ioe) {
            LOG.warn(ioe, ioe);
          }
        }
      }

      // Set the attributes of the definition
      portalAreaDefinition.putAttribute(URL, portalPage.getUrl());
      return portalAreaDefinition;
    }

    // Render each portlet to the appropriate region
    Portlet[][] portlets = portalPage.getPortlets();

    // These attribute sets are shared by all portlets in the page so that they
    // only appear once.
    Set javascriptReferences = new HashSet();
    Set cssReferences = new HashSet();

    // For each zone, put an empty list that will be populated with component
    // definitions in the portlet loop below
    for (int i = 0; i < portalPage.getZoneCount(); i++)
      portalAreaDefinition.putAttribute(String.valueOf(i), new ArrayList());

    // Render the portlets
    int portletIndex = 0;
    // Zones numbered past portlets.length keep the empty list put above; each row replaces its own
    // zone's list.
    for (int i = 0, n1 = portlets.length; i < n1; i++) {
      List portletsInZone = new ArrayList();

      for (int j = 0, n2 = portlets[i].length; j < n2; j++) {
        Portlet portlet = portlets[i][j];
        int portletPrivileges = calculatePortletPrivileges(portlet, portalPage);

        // Portlets with privileges of 0 or less are left out of the zone.
        if (portletPrivileges > Portlet.PORTLET_ACCESS_LEVEL_NONE) {
          doPortlet(portlet, cache, portletPrivileges, portletIndex, getServlet(),
              portalRequest, javascriptReferences, cssReferences, portletsInZone);
        }
        // The index advances even for hidden portlets, so a portlet's prefix depends on its
        // position, not on which portlets the user may see.
        portletIndex++;
      }

      // Record the list of portlets rendered into the requested zone
      portalAreaDefinition.putAttribute(String.valueOf(i), portletsInZone);
    }

    return (portalAreaDefinition);
  }

  /**
   * Returns the portlet's own privileges unless it inherits and the page grants more than 1 or the
   * portlet is public; for example, page 3 with an inheriting portlet at 1 gives 3.
   */
  private int calculatePortletPrivileges(Portlet portlet, PortalPage page) {
    int portletPrivileges = portlet.getPrivileges();
    int pagePrivileges = page.getPrivileges();

    // An inheriting portlet takes the page privileges when the page grants more
    // than read access or the portlet is public. Otherwise portlet privs override.
    if (portlet.getInheritsSecurity() && (pagePrivileges > Constants.VIEW_PRIV || portlet.isPublic())) {
      portletPrivileges = pagePrivileges;
    }
    return portletPrivileges;
  }

  /**
   * Adds the portlet's definition to its zone list, tagged with a two-character prefix unique
   * within the page.
   */
  private void doPortlet(Portlet portlet, PortalCache cache, int privileges, int portlet_index,
      HttpServlet servlet, PortalRequest portalRequest, Set javascriptReferences,
      Set cssReferences, List portletsForZone) {

    // Load the portlet.
    ServletContext servletContext = servlet.getServletContext();
    ComponentDefinition portletDefinition = PortalActionsUtil.cachePortlet(portlet, privileges, cache,
        servletContext, portalRequest);

    String prefix = makePrefix(portlet_index);
    portletDefinition.putAttribute(UNIQUE_PREFIX, prefix);

    portletsForZone.add(portletDefinition);

    // Set the render portlet's state
    PortalActionsUtil.populatePortletState(portalRequest, portlet);
  }

  /**
   * Maps an index to a two-character base-36 id: 0 gives "a0", 37 gives "b1", and 935 gives "zz".
   */
  private String makePrefix(int index) {
    // An index of 936 or more is logged and thrown; getDynamicPage does not catch it, so main
    // forwards to the error page.
    if (index >= MAX_PORTLETS_ON_PAGE) {
      String message = "" + index + " portlets on page, limit is "
          + MAX_PORTLETS_ON_PAGE;
      IllegalArgumentException e = new IllegalArgumentException(message);
      LOG.error(e, e);
      throw e;
    }
    return Integer.toString(PREFIX_OFFSET + index, PREFIX_BASE);
  }
}
