/*
 * Approves the draft of the page whose id is the form's $p, unless the page is missing or already
 * published. After approval it reloads the page and sends a PAGE_APPROVAL notification to the
 * page's modifier, with the sender, the page id and the page name. It then drops the page and its
 * definition from the session portal cache and clears the department and team hierarchy ids from
 * the session. Any exception forwards to "error"; a missing or published page forwards to
 * "success" unchanged.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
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

public class ApproveDraft extends BaseViewAction {
  private static final String LOG_NAME = ApproveDraft.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  /**
   * Keys of the notification map; the page id travels under the key "url".
   */
  private static final String SENDER = "sender";
  private static final String PAGEID = "url";
  private static final String PAGE_NAME = "pageName";
  
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    PageService psvc = null;
    PortalNotificationService pns = null;
    Page page = null;
    
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      psvc = ServiceLocator.getPageService(sc);
      pns = ServiceLocator.getPortalNotificationService(sc);
      PageForm pf = (PageForm)form;
      Long pageId = new Long(pf.get$p());
      
      page = psvc.getPage(pageId);
      
      PortalState ps = new PortalState(request);
      
      if(page != null && page.getState() != PortalPage.PUBLISHED) {
        
        psvc.approveDraft(pageId);
        
        String sndr = ps.getUser().getUsername();
                        
        // The page is reloaded so the name, modifier and logged state are those after approval.
        page = psvc.getPage(pageId);
          
        Map<String, String> map = new HashMap<String, String>();
        map.put(SENDER, sndr);
        map.put(PAGEID, pageId.toString());
        map.put(PAGE_NAME, page.getName());
        
        // Only the modifier is notified; the second recipient array is empty.
        pns.notify(new String[] {page.getModifier()}, new Long[] {}, "Portal", "PAGE_APPROVAL", map);
           
        PortalCache cache = PortalActionsUtil.getPortalCache(request);
        // Dropping both cache entries keeps later requests from serving the pre-approval page.
        cache.removePage(pf.get$p());
        cache.removePageDefinition(pf.get$p());
        LOG.debug("The state for page " + pf.get$p() + " is now " + page.getState());
        ActionsUtil.clearDepartmentAndTeamHierchiesIds(request.getSession());
      }
    } catch (Exception e) {
      LOG.error(e,e);
      return mapping.findForward("error");
    }
    
    return mapping.findForward("success");
  }

}
