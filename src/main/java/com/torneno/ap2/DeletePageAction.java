/*
 * Deletes the page named by the form's $p id and clears it from the user's session state. After
 * the service delete, it drops the cached page definition and the "tabdefs" attribute. It then
 * removes a matching bookmark Identity, built from the cached page, from the session "bookmarks"
 * list, and finally evicts the page from the portal cache.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeletePageAction extends BaseUpdateAction {
  private static final String LOG_NAME = DeletePageAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    PageService ps = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      ps = ServiceLocator.getPageService(context);
      HttpSession hs = request.getSession();
      PageForm pf = (PageForm) form;
      String page = pf.get$p();
      // A non-numeric id throws NumberFormatException, which the catch turns into the "error"
      // forward before anything is deleted.
      Long pid = Long.valueOf(page);
      ps.deletePage(pid);

      PortalCache cache = PortalActionsUtil.getPortalCache(hs);
      cache.removePageDefinition(page);
      hs.removeAttribute("tabdefs");

      List l = (List) hs.getAttribute("bookmarks");
      // The cached page is read before removePage below, because its id and name are needed to
      // build the bookmark Identity to remove.
      PortalPage pg = cache.getPage(page);
      if (pg != null) {
        Identity i = new Identity();
        i.setId(pg.getId());
        i.setName(pg.getName());
        l.remove(i);
      }

      cache.removePage(page);

    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }
}
