/*
 * POST-only Struts action that bookmarks the page whose id is the form's $p. It looks the page up
 * in the session portal cache and loads and converts it through the page service on a miss. It
 * then registers the bookmark with the navigation service and appends an Identity for the page to
 * the session's "bookmarks" list. That list is also set as a request attribute for the success
 * view. Any service failure records a general error and forwards to "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddBookmark extends BaseUpdateAction {
  private static final String LOG_NAME = AddBookmark.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  /**
   * Adds the requested page to the user's bookmarks.
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    PageNavigationService pns = null;
    PageService ps = null;
    
    HttpSession hs = request.getSession();
    
    PageForm pf = ((PageForm)form);
    // $p must parse as an int; a non-numeric value throws NumberFormatException out of this
    // method.
    int pid = Integer.parseInt(pf.get$p());
    
    PortalCache cache = PortalActionsUtil.getPortalCache(hs);
    PortalPage pp = cache.getPage(pf.get$p());
    
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    
    // On a cache miss the page is loaded and converted for the user stored in the session. A
    // failure records an error and forwards to the error page.
    if(pp == null){
      try{
        ps = ServiceLocator.getPageService(sc);
        Page p = ps.getPage(new Long(pid));
        
        String u = "upfs";
        pp = ActionsUtil.getPortalPage(p, (User) hs.getAttribute(u));
      }catch(Exception e){
        LOG.error(e,e);
        this.addError(request, new ActionError("error.appian.ap.general"));
        return mapping.findForward("error");
      }  
    }

    // The session list is changed in place only after the service call succeeds, so the session
    // shows only stored bookmarks.
    List l = (List) hs.getAttribute("bookmarks");
      
    // The probe Identity holds only the id when contains runs, and the name is set only on an
    // entry that is about to be stored. The session must already hold the "bookmarks" list,
    // because it is read without a null check.
    Identity i = new Identity();
    i.setId(pp == null ? null : pp.getId());
    // A page that is already bookmarked skips the service call but still reaches the success
    // message below.
    if(pp != null && !l.contains(i)){
      i.setName(pp.getName());

      try{
        pns = ServiceLocator.getPageNavigationService(sc);
        pns.addBookmark(new Long(pid));
        l.add(i);
      }catch(AppianException e){
        LOG.error(e,e);
        this.addError(request, new ActionError("error.appian.ap.general"));
        return mapping.findForward("error");
      }
    }
    
    // The request attribute is the same list object as the session one, including any entry just
    // added.
    request.setAttribute("bookmarks", l);    
    this.addMessage(request, new ActionMessage("success.bookmark.add"));
    return mapping.findForward("success");
  }
}
