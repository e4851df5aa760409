/*
 * Sets a portlet's frame to the template posted in "$template" and saves it through the portlet
 * service. It then evicts the portlet, the page and the page draft, along with their definitions,
 * from the session's portal cache. Every failure logs and forwards to "error" with the general
 * error message.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ChangePortletTemplate extends BaseUpdateAction {

  private static final String LOG_NAME = ChangePortletTemplate.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ChangePortletTemplate() {
    super();
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm actionForm,
      HttpServletRequest request, HttpServletResponse response) {

    PortletService pos = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      pos = ServiceLocator.getPortletService(sc);

      // Get the PortletId
      String sPortletId = request.getParameter("$i");
      // A missing or non-numeric "$i" throws NumberFormatException here, before any attribute is
      // set.
      Long portletId = Long.valueOf(sPortletId);

      // get the page id
      String sPageId = request.getParameter("$p");
      // "$p" is set before the portlet lookup, so the error view also gets the page id if a later
      // step fails. The page id is passed through as received and is not parsed.
      request.setAttribute("$p", sPageId);

      // get the template
      String newTemplate = request.getParameter("$template");

      com.torneno.suiteapi.portal.Portlet portlet = null;
      // The change is read, modified and written back as a whole portlet object.
      portlet = pos.getPortlet(portletId);
      portlet.setFrame(newTemplate);
      pos.updatePortlet(portlet);

      // clear cache for this page
      PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession()); 
      // Both the published page and the draft entries are cleared, because the portlet can appear
      // in either one.
      cache.removePortlet(sPortletId);
      cache.removePortletDefinition(sPortletId);
      cache.removePage(sPageId);
      cache.removeDraft(sPageId);
      cache.removePageDefinition(sPageId);
      cache.removeDraftDefinition(sPageId);

      return mapping.findForward("success");
    } catch (NumberFormatException nfe) {
      LOG.error(nfe, nfe);
      addError(request, new ActionError("error.appian.ap.general"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.general"));
      return mapping.findForward("error");
    }
  }
}
