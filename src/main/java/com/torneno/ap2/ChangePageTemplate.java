/*
 * Changes a page's template for a POST request. It first peeks at the page draft: if the draft is
 * locked, nothing is changed and the "locked" view gets the page and a properties-locked flag.
 * Otherwise the "$template" parameter is split into a template name and a zone count, the page
 * service applies them, and the page and its definition are evicted from the session's portal
 * cache. Number, privilege and other failures each log and forward to "error" with a message.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Controller to handle a user request to change a page template.
 * 
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ChangePageTemplate extends BaseUpdateAction {

  private static final String TOKEN_SEPARATOR = ",";
  private static final String LOG_NAME = ChangePageTemplate.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final String FORWARD_LOCKED = "locked";

  public ChangePageTemplate() {
    super();
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm actionForm,
      HttpServletRequest request, HttpServletResponse response) {

    PageService ps = null;
    try {
      String newTemplate = request.getParameter("$template");
      String sPageId = request.getParameter("pageId");
      // A round trip through Long makes the id canonical, for example "0012" becomes "12", so
      // cache keys and "$p" use the same form.
      Long pageId = Long.valueOf(sPageId);
      sPageId = pageId + "";

      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      ps = ServiceLocator.getPageService(sc);

      // The lock check happens before the template parameter is parsed, so a locked page returns
      // "locked" even if that parameter is missing or malformed.
      Page p = ps.peekDraft(pageId);
      // if we are locked, do not change page
      if (p.getState() == PortalPage.LOCKED) {
        // All three attributes are needed by the locked view, which reads the page object itself,
        // not only its id.
        request.setAttribute("$p", sPageId);
        // the locked view names the editor
        request.setAttribute("portalpage", p);
        // mark the page properties as locked
        request.setAttribute("propertiesLocked", Boolean.TRUE);
        return mapping.findForward(FORWARD_LOCKED);
      }

      // the template parameter holds the template and the number of zones
      StringTokenizer st = new StringTokenizer(newTemplate, TOKEN_SEPARATOR);
      // A value of "twoColumn,2" gives the template "twoColumn" and 2 zones. A value with no comma
      // makes the second nextToken throw NoSuchElementException, and a non-numeric count throws
      // NumberFormatException; both end in the general error.
      newTemplate = st.nextToken();
      int numZones = Integer.parseInt(st.nextToken());

      // Change the page template
      ps.changePageTemplate(pageId, newTemplate, numZones);

      // clear cache for this page
      PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());
      // The eviction uses the canonical page id, the same one the locked path sets as "$p".
      cache.removePage(sPageId);
      cache.removePageDefinition(sPageId);

      // refresh the page
      request.setAttribute("$p", sPageId);

      // add message to notify users
      addMessage(request, new ActionMessage("success.page.templage.changed"));

      return mapping.findForward("success");

    } catch (NumberFormatException nfe) {
      LOG.error(nfe, nfe);
      addError(request, new ActionError("error.appian.ap.general"));
      return mapping.findForward("error");
    } catch (PrivilegeException pe) {
      LOG.error(pe, pe);
      addError(request, new ActionError("error.appian.ap.privilege"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.general"));
      return mapping.findForward("error");
    }
  }
}
