/*
 * Lists the shared portlets for one page as a search result. A "$p" of "portal.home" is first
 * resolved to the page id held in that tile definition. By default only active portlets are
 * searched, and showdeactivated=true (in any case) also includes deactivated ones. The results and
 * the resolved page go into the request for the "success" view.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.TilesUtil;

public class PortletSearchAction extends BaseViewAction {

  private static final String LOGNAME = PortletSearchAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);
  private static final String SHOW_DEACTIVATED_KEY = "showdeactivated";

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {

    PortletService portletService = null;
    try {
      ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      portletService = ServiceLocator.getPortletService(serviceContext);
      String page = request.getParameter("$p");
      if (page.equals("portal.home")) {
        // look for the page
        ComponentDefinition homeDefinition = null;
        ServletContext servletContext = getServlet().getServletContext();

        // Get the portal.home definition
        homeDefinition = TilesUtil.getDefinition("portal.home", request, servletContext);
        // Copy the definition into a new object.
        homeDefinition = new ComponentDefinition(homeDefinition);

        // This attribute is parsed as a Long below, so it must hold a numeric id.
        page = (String) homeDefinition.getAttribute("page");
      }
      Integer state = PortletService.ACTIVE_PORTLET;
      String showDeactivated = request.getParameter(SHOW_DEACTIVATED_KEY);
      // Only "true" in any letter case widens the search. A missing or other value keeps the
      // active-only state.
      if (showDeactivated != null && "true".equalsIgnoreCase(showDeactivated)) {
        state = PortletService.ACTIVE_AND_DEACTIVATED_PORTLET;
      }
      // The "cid" and "k" parameters pass through unchanged. A non-numeric page makes new Long
      // throw, and the catch sends the request to "error".
      com.torneno.suiteapi.portal.Portlet[] portlets = portletService.findPortlets(request
          .getParameter("cid"), request.getParameter("k"), new Long(page),
          PortletService.SHARED_PORTLET, state);
      // Save the portlets array into request scope
      request.setAttribute("portlets", portlets);
      // Save the page name into the request so that it can be populated into
      // the form.
      request.setAttribute("$p", page);
    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }

    return mapping.findForward("success");
  }
}
