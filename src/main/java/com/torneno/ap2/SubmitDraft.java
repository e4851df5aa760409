/*
 * Publishes a page's draft when the page is not already in the published state, then forwards to
 * "success". The page id comes from the form's p value. After publishing, a publisher who is not a
 * portal admin sends a notification to the portal admin group if the page needs approval, and the
 * page's cached copy and cached definition are evicted. Session hierarchy ids are cleared on every
 * path that does not throw, including when the page was already published.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SubmitDraft extends BaseUpdateAction {

  private static final String LOGNAME = SubmitDraft.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);
  private static final String SENDER = "sender";
  private static final String URL = "url";
  private static final String PAGENAME = "pageName";


  @Override
  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {

      PageService pageService = null;
      PortalNotificationService portalNotificationService = null;
      try {
          ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
          pageService = ServiceLocator.getPageService(sc);
          portalNotificationService = ServiceLocator.getPortalNotificationService(sc);
          PageForm pageForm = (PageForm) form;
          Long pageId = new Long(pageForm.get$p());
          Page page = pageService.getPage(pageId);
          PortalState portalState = new PortalState(request);
          // Already-published pages skip publishing, notification and cache eviction entirely.
          if(page.getState() != PortalPage.PUBLISHED) {
              pageService.publishDraft(pageId);
              String userName = portalState.getUser().getUsername();
              page.setModifier(userName);

              // Only a publish by a user whose session flag "isPortalAdmin" is false sends the
              // approval request.
              if(page.isApprovalRequired() && !((Boolean)request.getSession().getAttribute(
                      "isPortalAdmin"))) {
                  Map map = new HashMap();
                  map.put(SENDER, userName);
                  map.put(URL, page.getId().toString());
                  map.put(PAGENAME, page.getName());
                  Long[] groups = {Constants.PORTAL_ADMIN_GROUP_ID};
                  // The notification goes to no individual users and to one group, the portal
                  // admin group; its parameters carry the publisher's user name, the page id under
                  // "url" and the page name.
                  portalNotificationService.notify(new String[0], groups, "Portal", "PAGE_APPROVAL_REQUEST", map);
              }
              request.setAttribute("groupid",page.getGroup());
              // the page has been updated. Time to clean up the cache
              PortalCache portalCache = PortalActionsUtil.getPortalCache(request);
              // Both the cached page and its cached definition are removed by the same p value, so
              // the next lookup misses the cache for both.
              portalCache.removePage(pageForm.get$p());
              portalCache.removePageDefinition(pageForm.get$p());
          }
      } catch (Exception e) {
          LOG.error(e, e);
          // Any exception forwards to "error" without clearing the session hierarchies.
          return mapping.findForward("error");
      }
      // remove the hierarchies from session scope since we changed the page
      ActionsUtil.clearDepartmentAndTeamHierchiesIds(request.getSession());
      return mapping.findForward("success");
  }
}
