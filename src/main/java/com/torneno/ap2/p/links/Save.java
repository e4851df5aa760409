/*
 * Copies the links portlet's channel type and group id from the request into the portlet's stored
 * parameters and into its portlet state. The portlet service call comes first. Whether or not it
 * fails, the state attributes are set, the cached channel under LinksChannel.KEY_PORTLET_SESSION
 * is removed, and the action forwards to success. A failure shows only as an action error.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the links portlet parameters.
 */

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class Save extends PortletUpdateAction {
  private static String _loggerName = Save.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);

  /** Default constructor for an action */
  public Save() {
  }

  /**
   * The central method for the action.
   */
  public ActionForward portletMain(ActionMapping mapping_, ActionForm form_, HttpServletRequest request_, HttpServletResponse response_) {
    PortalState ps = new PortalState(request_);
    PortalRequest pq = PortalRequest.retrievePortalRequest(request_);
    PortletState pos = pq.getCurrentPortletState();

    // The request parameter named type is stored under the key channelType. Either value is null
    // when its parameter is absent, and HashMap keeps such null entries.
    String channelType = request_.getParameter("type");
    String groupId = request_.getParameter("groupId");
    
    //We want to leave the page always thinking that it was successful
    //errors will be set appropriately so the user is warned   
    String[] parameterNames = new String[] {"channelType", "groupId"};
    String[] parameterValues = new String[] {channelType, groupId};    
    Map map = new HashMap();
    // The two arrays are paired by index, so they must keep the same length and order; here the
    // map gets channelType and groupId.
    for(int i=0; i<parameterNames.length; i++) {
      map.put(parameterNames[i], parameterValues[i]);
    }
    
    PortletService portletService=null;        
    try {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request_);
        portletService= ServiceLocator.getPortletService(sc);
        portletService.updatePortletParameters(ps.getCurrentPortletId(), map);  
    } catch(Exception e) {
      // Any failure lands here, including one from getting the service context or the portlet
      // service. It is logged at info level and the user sees the general links error.
      LOG.info(e,e);
      addError(request_, new ActionError("error.portlet.links.general"));      
    }    
    pos.setAttribute("channelType", channelType);
    pos.setAttribute("groupId", groupId);
    pos.removeAttribute(LinksChannel.KEY_PORTLET_SESSION);
    
    
    return mapping_.findForward("success");
  }
}
