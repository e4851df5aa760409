/*
 * Fills the configuration form with the knowledge centers that a portlet on the current page may
 * be pointed at. The current page's group decides where they come from. A group page lists every
 * center of that group. A page with no group shows the localized "none" text as its group and,
 * only for home-template pages, lists the user's personal centers and suggests one. Any exception
 * is logged and forwards to "error".
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.collabkc.mediator.PreConfigForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PreConfig extends BaseViewAction {


    private final static String LOG_NAME = PreConfig.class.getName();
    
    private final static Logger LOG = Logger.getLogger(LOG_NAME);

    private final static String HOME_TEMPLATE = "portal.template.home";

    /**
     * Resolves to "text.java." followed by this class's full name; this bundle holds the "none"
     * text.
     */
    private static final String TEXT_BUNDLE = "text.java." + LOG_NAME;

    private static final String NONE_STRING_KEY = "message.none";
    

	public PreConfig() {
    }

	public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response ) {

      GroupService            groupService = null;
      KnowledgeCenterService  kcs          = null;
      PageService             pageService  = null;
      
      try {
        Locale          locale     = LocaleUtils.getCurrentLocale(request);
        ResourceBundle  rb         = BundleUtils.getBundle(TEXT_BUNDLE, locale);
        String          noneStr    = BundleUtils.getText(rb, NONE_STRING_KEY);

        ServiceContext  sc         = WebServiceContextFactory.getServiceContext(request);
        groupService               = ServiceLocator.getGroupService(sc);
        kcs                        = ServiceLocator.getKnowledgeCenterService(sc);
        pageService                = ServiceLocator.getPageService(sc);
        
        PreConfigForm   form       = (PreConfigForm) actionForm;
        PortalState     portalState= new PortalState(request);

        Page currentpage = pageService.getPage(portalState.getCurrentPageId());
        Long pageGroup = currentpage.getGroup();
        // Both lists are cleared, then always filled in pairs, so the id at each index matches the
        // name at the same index.
        form.clearKcid();
        form.clearKcname();
        String username = PortalRequest.retrievePortalRequest(request).getUser();
	    	if(pageGroup != null){
          form.setGroup(groupService.getGroup(pageGroup).getGroupName());
          KnowledgeCenter [] knowCenters = kcs.getKnowledgeCentersForGroup(pageGroup);
          if (knowCenters.length != 0){
            for (int i = 0; i < knowCenters.length; i++) {
              form.addKcid(String.valueOf(knowCenters[i].getId()));
              form.addKcname(knowCenters[i].getName());
            }
          }
	    	} else {
          form.setGroup(noneStr);
          // Pages whose template does not start with "portal.template.home" get no centers and no
          // suggestion.
          if(currentpage.getTemplate().startsWith(HOME_TEMPLATE)){
            // A value of 0 means no center created by the user has been seen yet. If none is
            // found, the suggestion stays 0 with the "none" text.
            Long bestId = new Long(0);
            String bestName = noneStr;
            KnowledgeCenter [] knowCenters = kcs.getPersonalKnowledgeCenters();
            for (int i = 0; i < knowCenters.length; i++) {
              // Keeps the user's own center with the lowest id as the suggestion and adds every
              // other center to the list. Example with the user's centers 7 and 4 and another
              // user's 9, in the order 7, 9, 4: 7 becomes best; 9 is listed; 4 beats 7, so 7 is
              // listed and 4 becomes best. Result: list [9, 7], suggestion 4.
              if(knowCenters[i].getCreator().equals(username) && (bestId.intValue()==0 || bestId.intValue()> knowCenters[i].getId().intValue())){
                  if(bestId.intValue()!=0){
                    form.addKcid(String.valueOf(bestId));
                    form.addKcname(bestName);
                  }
                  bestId = knowCenters[i].getId();       
                  bestName = knowCenters[i].getName();
              }else{
                form.addKcid(String.valueOf(knowCenters[i].getId()));
                form.addKcname(knowCenters[i].getName());
              }
            }
            form.setSuggestedKcId(bestId);
            form.setSuggestedKcName(bestName);
          }
	    	}
	      

            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e,e);
            return mapping.findForward("error");
        }
     }
}
