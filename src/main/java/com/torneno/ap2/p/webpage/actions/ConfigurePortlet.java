package com.torneno.ap2.p.webpage.actions;

import com.torneno.ac.actions.framework.ServiceAction;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.webpage.mediators.WebPageForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used by the customized architecture of the web page portlet.
 * When web page portlet is opened in edit mode or "customize" mode,  this action
 * fills the form with the url and size stored in the current portlet state.
 */
public class ConfigurePortlet extends ServiceAction {

  public ActionForward execute( ActionMapping mapping, ActionForm actionForm,  HttpServletRequest request, HttpServletResponse response )
  {
    // The access check with level 2 runs before the form is touched; without access the "error"
    // forward is returned.
    if( !PortalActionsUtil.hasAccessToCurrentPortlet(request, 2) ) return mapping.findForward("error");
    mLog.debug( "In execute()" );

    WebPageForm wpf = (WebPageForm)actionForm;

    PortalRequest pq = PortalRequest.retrievePortalRequest( request );
 
    wpf.setNewUrl( (String)pq.getCurrentPortletState().getAttribute( "url" ) );

    if( wpf.getNewUrl() == null || "".equals(wpf.getNewUrl()) ) wpf.setNewUrl( "https://" );
    wpf.setSize( (String)pq.getCurrentPortletState().getAttribute( "size" ) );

    mLog.debug( "wpf.getUrl()=" + wpf.getNewUrl() );
    mLog.debug( "Forwarding to success" );

    return mapping.findForward("success");
  }
  
  private static Logger mLog = Logger.getLogger( ConfigurePortlet.class );
}
