/*
 * POST-only action that edits the portlet layout of a page's cached draft and mirrors each edit
 * through PageService. With no $type it moves an existing portlet from zone $fzone, index $findex
 * to zone $zone, index $index. With a type it places a portlet at that target: a new portlet is
 * created when $xp is empty, otherwise portlet $xp is reused. The portal cache, the page service
 * and the draft definition's zone list are all updated. Afterwards the cached page is marked as a
 * draft, and the draft and its definition are removed from the cache.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicatePortletException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalRoleMap;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.sql.Timestamp;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.TilesUtil;

/**
 * Adds a portlet to a page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddPortletAction extends BaseUpdateAction {
  private static final String LOGNAME = AddPortletAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);
  private static final String PORTAL_HOME = "portal.home";
  private static final String KEY_TILES_PAGE = "page";
  
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    PageService pas = null;
    PortletService pos = null;
    UserService us = null;
    GroupService gs = null;
    String page = null;
    
    try {
      ServiceContext svcc = WebServiceContextFactory.getServiceContext(request);
      pas = ServiceLocator.getPageService(svcc);
      pos = ServiceLocator.getPortletService(svcc);
      us = ServiceLocator.getUserService(svcc);
      gs = ServiceLocator.getGroupService(svcc);

      PortletForm pf = (PortletForm)form;

      // Used only to flag a newly created portlet as new in the portlet state for this request.
      PortalRequest pq = PortalRequest.retrievePortalRequest(request);
      PortalState ps = new PortalState(request);
      User currentUser = ps.getUser();
      PortalCache cache = PortalActionsUtil.getPortalCache(request);

      page = pf.get$p();
      
      // The home definition names the real page in its "page" attribute, and that value replaces
      // page for the lookups below. The draft removals at the end use the same key.
      if(page.equals(PORTAL_HOME)) {
        ServletContext sc = getServlet().getServletContext();
        ComponentDefinition oldCd = TilesUtil.getDefinition(page, request, sc);
        ComponentDefinition hp = new ComponentDefinition(oldCd);
        page = (String)hp.getAttribute(KEY_TILES_PAGE);
      }
          
      String type = pf.get$type();

      // Zone attributes of the draft definition are mutable lists of portlet definitions, edited
      // in place below so the cached draft changes directly.
      ComponentDefinition pa = cache.getDraftDefinition(page);
      if (pa == null) {
        LOG.error("Page " + page + " not found in session");
        addError(request, new ActionError("error.page.portlet.new.generic"));
        return mapping.findForward("error");
      }
      // Target zone list; $zone names an attribute of the draft definition, and $index is the
      // insert position within it.
      List lt = (List) pa.getAttribute(pf.get$zone());
      int ti = pf.get$index();
      String userName = currentUser.getUsername();

      // if no type is specified a portlet must be moved
      // else the drag was from sidebar to a zone of a page
      if (type == null || type.length() == 0) {
        List lf = (List) pa.getAttribute(pf.get$fzone());
        int fi = pf.get$findex();

        // The moved portlet's definition carries its numeric id as a string in the "$i" attribute.
        ComponentDefinition ptt = (ComponentDefinition) lf.get(fi);

        String sId = (String) ptt.getAttribute("$i");
        int id = Integer.parseInt(sId);

        lf.remove(fi);
        // Moving a portlet within the same zone must
        // recalculate the new index, since removing it
        // shifted the following portlets by one.
        if (lt == lf) {
          // Example: in zone [A,B,C,D], moving B from index 1 to index 3 removes it to give
          // [A,C,D]; ti drops to 2, and the insert gives [A,C,B,D].
          if (ti > fi)
            ti--;
        }

        // add to new zone, no matter if same or distinct from old zone
        lt.add(ti, ptt);

        // A non-numeric page key throws NumberFormatException here, which the first catch reports
        // as a page that cannot be customized.
        Long pageId = new Long(page);
        Long portletId = new Long(id);
        Integer zone = new Integer(pf.get$zone());
      
        // The service receives the same adjusted index as the local list, so the draft and the
        // stored page agree.
        pas.movePortlet(pageId, portletId, zone, ti);
      } else {
        com.torneno.suiteapi.portal.Portlet ptt = null;
        
        Long id;
		Portlet privatePortlet;
        
        String sid = pf.get$xp();
        
        // An empty $xp means a brand new portlet of the given type is created.
        if(sid.equals("")) {
          ptt = new com.torneno.suiteapi.portal.Portlet();
          ptt.setPortletType(type);
          ptt.setName(pf.get$name());
          ptt.setFrame(pf.get$frame());
          ptt.setCreator(userName);
          ptt.setDateCreated(new Timestamp(System.currentTimeMillis()));
          ptt.setShareable(pf.get$shared());
          // Shareable and inherits-security are always set to opposite values.
          ptt.setInheritsSecurity(!pf.get$shared());
          ptt.setPublic(true);
          
          // The contribution is recorded for the new id, and the portlet is then read back by that
          // id before it is converted for the current user.
          id = pos.createPortlet(ptt);
          addPortletContribution(id, pas);

          ptt = pos.getPortlet(id); 
          
          privatePortlet = ActionsUtil.getPortalPortlet(ptt, currentUser);
          // The creator of a new portlet gets admin privileges on the converted copy.
          privatePortlet.setPrivileges(Portlet.PORTLET_ACCESS_LEVEL_ADMIN);
          pq.getPortletState(new Long(id.intValue())).setNew();
        } else {
          id = new Long(sid);
          // An existing portlet is taken from the portal cache when present, keyed by the $xp
          // string.
          privatePortlet = cache.getPortlet(sid);  
            
          if(privatePortlet == null) {
            com.torneno.suiteapi.portal.Portlet portlet = null;
            portlet = pos.getPortlet(id);  
            
            privatePortlet = ActionsUtil.getPortalPortlet(portlet, currentUser);  
            cache.putPortlet(sid, privatePortlet);
          }
          else {
            // Only on a cache hit is the form's frame compared; a differing frame is written to
            // both the cached copy and the stored portlet. A freshly loaded portlet keeps its
            // stored frame.
            String frame = pf.get$frame();
            if(!frame.equals(privatePortlet.getFrame())) {
              privatePortlet.setFrame(frame);
              com.torneno.suiteapi.portal.Portlet p = pos.getPortlet(id);
              p.setFrame(frame);
              pos.updatePortlet(p);
            }
          }
        }
        
        // In both branches the portlet is cached under the string form of its id.
        cache.putPortlet(id + "", privatePortlet);
        
        pas.addPortlet(new Long(page), id, new Integer(pf.get$zone()), ti);
        
        // The role map names only the current user as administrator and is converted with the user
        // and group services before being set on the cached portlet.
        PortalRoleMap prm = new PortalRoleMap();                       
        prm.setAdministrators(new String[] {ps.getUser().getUsername()});            
        privatePortlet.setRoleMap(ActionsUtil.getPrivatePortalRoleMap(prm, us, gs));
                
        ComponentDefinition cdpt = privatePortlet.toDefinition(request, getServlet().getServletContext());
        // The rendered definition goes into the target zone at the same index passed to
        // addPortlet, keeping the draft in step with the service.
        lt.add(ti, cdpt);
      }

      // A page whose draft was NEW_DRAFT keeps that state; any other cached page becomes DRAFT.
      PortalPage cp = cache.getPage(page);
      // The draft for the page must still be in the cache here, because it is read without
      // a null check.
      if (cp != null && cache.getDraft(page).getState() == PortalPage.NEW_DRAFT)
        cp.setState(PortalPage.NEW_DRAFT);
      else if (cp != null)
        cp.setState(PortalPage.DRAFT);

      cache.removeDraft(page);
      cache.removeDraftDefinition(page);
      // The "cust" flag is set for the view that the success forward leads to.
      request.setAttribute("cust", "1");
      return mapping.findForward("success");
    } catch (NumberFormatException e) {
      LOG.error("Page " + page + " cannot be customized", e);
      addError(request, new ActionError("error.appian.ap.pagecustomize"));
      return mapping.findForward("error");
    } catch (DuplicatePortletException e) {
      LOG.error(e,e);
      addError(request, new ActionError("error.appian.ap.portletduplicate"));
      return mapping.findForward("success");
    } catch (Exception e) {
      LOG.error(e,e);
      return mapping.findForward("error");
    }
  }
  
  /* Add a portlet object contribution */
  private static void addPortletContribution(Long id, PageService pas) {
    Contribution contrib = new Contribution(ObjectTypeMapping.TYPE_PORTLET, id);
    pas.addContribution(contrib);
  }
}
