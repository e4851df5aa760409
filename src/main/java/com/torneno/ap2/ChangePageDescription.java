/*
 * Changes a page's description for a POST request through the page service. It then evicts the
 * page and its definition from the session's portal cache and sets "$p" so the success view shows
 * the refreshed page. A PrivilegeException adds a privilege error message; any other failure only
 * logs before forwarding to "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Controller to handle a user request to change the description of a page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ChangePageDescription extends BaseUpdateAction {

  private static final String LOG_NAME = ChangePageDescription.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final String KEY_DESCRIPTION = "description";

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    PageService ps = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      ps = ServiceLocator.getPageService(context);

      // Get the description value for the page
      String description = request.getParameter(KEY_DESCRIPTION).trim();
      // get the page id
      String sPageId = request.getParameter("pageId");
      // Parsing and then re-stringifying makes the page id canonical, so "007" becomes "7", and
      // the cache keys match that form. A missing or non-numeric id throws NumberFormatException
      // into the generic catch.
      Long pageId = Long.valueOf(sPageId);
      sPageId = (pageId + "");
      // The description was trimmed above; if the description parameter is missing, trim throws
      // first and the service is never called.
      ps.changePageDescription(pageId, description);

      // clear cache for this page
      PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());
      // The cache is cleared only after the service call succeeds, so a failed change leaves
      // cached entries in place.
      cache.removePage(sPageId);
      cache.removePageDefinition(sPageId);

      // refresh the page
      request.setAttribute("$p", sPageId);
      if (LOG.isDebugEnabled()) {
        LOG.debug("successfully changed page description.");
      }
      addMessage(request, new ActionMessage("success.page.description.changed"));
      return mapping.findForward("success");
    } catch (PrivilegeException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.privilege"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
  }
}
