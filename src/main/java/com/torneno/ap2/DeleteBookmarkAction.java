/*
 * Removes the checked bookmarks, by id, from the user's session list and from the page navigation
 * service. The form's cbm array supplies the ids. The session list "bookmarks" is rebuilt without
 * them and stored again, and the same ids go to removeBookmarks. Any exception is logged and leads
 * to the "error" forward.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageNavigationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteBookmarkAction extends BaseUpdateAction {
  private static final String LOG_NAME = DeleteBookmarkAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    PageNavigationService pns = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPageNavigationService(context);

      HttpSession hs = request.getSession();
      BookmarksForm pf = (BookmarksForm) form;
      Long[] pid = pf.getCbm();
      // A copy is used for the contains() lookups. A null cbm array makes Arrays.asList throw,
      // which ends in the error forward.
      List pidList = new ArrayList(Arrays.asList(pid));

      List bookList = (List) hs.getAttribute("bookmarks");
      List vtemp = new ArrayList();
      // When no list is in the session, the attribute is still set, to an empty list.
      if (bookList != null) {
        int numBooks = bookList.size();
        for (int x = 0; x < numBooks; x++) {
          Identity id = (Identity) bookList.get(x);
          if (!pidList.contains(id.getId())) {
            vtemp.add(id);
          }
        }
      }
      // The session is updated before the service call, so if removeBookmarks throws, the session
      // already lacks the bookmarks and the "error" forward is still returned.
      bookList = vtemp;
      hs.removeAttribute("bookmarks");
      hs.setAttribute("bookmarks", bookList);
      pns.removeBookmarks(pid);
    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }
}
