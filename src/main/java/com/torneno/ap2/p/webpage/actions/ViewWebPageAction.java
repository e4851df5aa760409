/*
 * Works out which URL the web page portlet renders and records it in the portlet state. main
 * reloads the saved parameters on cancel or sends an empty form to "prepare". It then takes the
 * URL straight from the form or evaluates the form's expression against a data context.
 * setUrlToRender accepts only URLs that parse and have an allowed protocol, and handleInvalidUrl
 * records the rest. Finally the form's values are copied into the portlet state.
 */
package com.torneno.ap2.p.webpage.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.webpage.mediators.WebPageForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.util.ProcessAnalyticsUtil;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used by the web page portlet. It determines the url to render,
 * either entered directly or evaluated from an expression.
 */
public class ViewWebPageAction extends BaseViewAction {
  private static final Logger LOG = Logger.getLogger(ViewWebPageAction.class);
  private static final String FORWARD_PREPARE = "prepare";
  
  @Override
  public ActionForward main( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response )
  {
    WebPageForm form = (WebPageForm)actionForm;
    String dashboardProcessId = request.getParameter("$dashboardProcessId");
    
    PortalRequest pq = PortalRequest.retrievePortalRequest( request );
    PortletService ps = ServiceLocator.getPortletService(getServiceContext(request));
    Long id = pq.getCurrentPortletId();

    // On cancel the form is refilled from the saved portlet parameters and rendering continues. A
    // lookup failure adds an error and forwards to "prepare".
    if( isCancelled(request) ) {

      try {
        Portlet p = ps.getPortlet(id);
        form.fromMap(p.getParameters());
      } catch( InvalidUserException ae ) {
        LOG.error( ae, ae);
        addError(request, new ActionError("error.portlet.invaliduser"));
        return mapping.findForward(FORWARD_PREPARE);
      } catch( InvalidPortletException ipe ) {
        LOG.error( ipe, ipe);
        addError(request, new ActionError("error.portlet.invalidportlet"));
        return mapping.findForward(FORWARD_PREPARE);
      } catch( PrivilegeException e ) {
        addError(request, new ActionError("error.portlet.general"));
        return mapping.findForward(FORWARD_PREPARE);
      }
    } else if( form.isEmpty() ) {
      return mapping.findForward(FORWARD_PREPARE);
    }
    
    boolean useDefaultContext = form.getUseProcessDataAsBoolean();
    String url = null;
    
    if (!useDefaultContext) {
      url = form.getNewUrl();
    } else {
      NamedTypedValue context = null;
      //Check if this is dashboard instance page or a header of dashboard
      if(pq.getCurrentPortalPage().getType() != 2){
        context = pq.getCurrentPageDataContext();
      } else {
        if(StringUtils.isBlank(dashboardProcessId)){
          addError(request, new ActionError("error.portlet.webpage.processDashboardInstancePortlet"));
          // With no process id, the stored url is cleared and marked invalid and the link is
          // hidden, then the action forwards to "success" carrying the error.
          pq.getPortletState(id).setAttribute("url", null); 
          pq.getPortletState(id).setAttribute("isInvalidUrl", Boolean.TRUE);
          request.setAttribute("ap_showlink", Boolean.FALSE);
          return mapping.findForward("success");
        } else {
          context = new NamedTypedValue(null, AppianTypeLong.PROCESS, Long.valueOf(dashboardProcessId));
        }
      }

      try {
        url = ProcessAnalyticsUtil.evaluateExpression(
          form.getExpressionUrl(), 
          context, 
          false, 
          getServiceContext(request));
      } catch (Exception e) {
        LOG.error("Error during expression evaluation. portletId="+pq.getCurrentPortletId()+", pageId="+pq.getCurrentPageId()+", page="+pq.getCurrentPortalPage(),e);
        addError(request, new ActionError("error.portlet.expression", e.getMessage()));
        // A failed evaluation logs the portlet and page ids and returns a null forward, without
        // touching the portlet state.
        return null;
      }
    }
    
    setUrlToRender(request, url);
    
    // This copy runs after setUrlToRender, so form keys overwrite any state attributes with the
    // same names while other attributes stay.
    pq.getPortletState(id).getAttributes().putAll(form.toMap());
    return mapping.findForward("success");
  }
  
  private void setUrlToRender(HttpServletRequest request, String url) {
    PortalRequest pq = PortalRequest.retrievePortalRequest( request );        
    Long id = pq.getCurrentPortletId();
    try {            
        // Parsing with java.net.URL rejects text without a scheme, such as "example.com/page",
        // which reaches handleInvalidUrl through MalformedURLException.
        URL u = new URL(url);
        if (ArrayUtils.contains(WebPageForm.PROTOCOLS, u.getProtocol()) || "http".equalsIgnoreCase(u.getProtocol())){
            pq.getPortletState(id).setAttribute("url", url);            
            pq.getPortletState(id).setAttribute("invalidUrl", null);
            pq.getPortletState(id).setAttribute("isInvalidUrl", Boolean.FALSE);
            request.setAttribute("ap_showlink", Boolean.TRUE);
        } else {
            handleInvalidUrl(id, pq, url);
        }
    } catch( MalformedURLException e ) {
        handleInvalidUrl(id, pq, url);
    }
    Util.hideContentsIfRecursive(request);
  }
  
  private void handleInvalidUrl(Long id, PortalRequest pr, String url) {
      // The rejected text is kept under "invalidUrl" and passed to the error message, while "url"
      // is cleared.
      pr.getPortletState(id).setAttribute("url", null);
      pr.getPortletState(id).setAttribute("invalidUrl", url);
      pr.getPortletState(id).setAttribute("isInvalidUrl", Boolean.TRUE);
      addError(pr, new ActionError("error.portlet.webpage.invalidUrl", url));
  }
  
}
