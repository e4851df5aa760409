/*
 * Saves the web page portlet's configuration. validate checks a directly entered URL, and
 * portletMain stores the form's values as the current portlet's parameters. A cancel sets the link
 * display flag and forwards to "cancel". Non-designers, a process-data setup with neither a
 * dashboard process id nor an expression, and service failures each add an error and return to the
 * "form" forward. Only POST is declared as supported.
 */
package com.torneno.ap2.p.webpage.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.webpage.mediators.WebPageForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.portal.PortletService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used by the customized architecture of the web page portlet. It saves
 * the form values as the parameters of the current portlet.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SavePortlet extends PortletUpdateAction {

  private static final String FORM_FORWARD = "form";
  private static final Logger LOG = Logger.getLogger(SavePortlet.class);
  
  @Override
  public ActionForward portletMain( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response ) 
  {
      WebPageForm wpf = (WebPageForm)actionForm;
      
      if (isCancelled(request)) {
          // hideContentsIfRecursive sets the "ap_showlink" request attribute from the saved URL,
          // so the cancel view hides the link when that URL contains this server's own base
          // address.
          Util.hideContentsIfRecursive(request);
          return mapping.findForward("cancel");
      }

      if( !SpringSecurityContextHelper.isCurrentUserDesigner() ){
          addError(request, new ActionError("error.portlet.designersOnly"));
          return mapping.findForward(FORM_FORWARD);
      }

      WebPageForm form = (WebPageForm)actionForm;

      String dashboardProcessId = request.getParameter("$dashboardProcessId");
      // This rejects the save only when process data is used and both the "$dashboardProcessId"
      // request parameter and the expression URL are blank. For example, a blank expression on a
      // page opened without that parameter is rejected.
      boolean isMissingConfiguration = wpf.getUseProcessDataAsBoolean() && StringUtils.isBlank(dashboardProcessId) && StringUtils.isBlank(form.getExpressionUrl());
      if (isMissingConfiguration){
          addError(request, new ActionError("error.portlet.invalidportlet"));
          return mapping.findForward(FORM_FORWARD);
      }
      
      PortletService ps = null;
      PortalRequest pq = PortalRequest.retrievePortalRequest( request );        
      
      try {
          ps = ServiceLocator.getPortletService(getServiceContext(request));
          Long id = pq.getCurrentPortletId();
          // The whole form, as toMap renders it, is sent as the portlet's parameters in a single
          // update call.
          Map<String,String> properties = wpf.toMap();
          ps.updatePortletParameters( id, properties );                
      } catch (InvalidUserException ae) {
          LOG.error( ae, ae);
          addError(request, new ActionError("error.portlet.invaliduser"));
          return mapping.findForward(FORM_FORWARD);
      } catch (InvalidPortletException ipe) {
          LOG.error(ipe, ipe);
          addError(request, new ActionError("error.portlet.invalidportlet"));
          return mapping.findForward(FORM_FORWARD);
      } catch(AppianException ie) {
          LOG.error(ie, ie);
          addError(request, new ActionError("error.portlet.general"));
          return mapping.findForward(FORM_FORWARD);
      }
      return mapping.findForward("success");
  }

  /**
   * Checks that a directly entered url starts with one of the supported protocols.
   */
  protected ActionErrors validate( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, String command ) 
  {
      // A cancelled request returns null without running any checks.
      if( isCancelled(request) ){
          return null;
      }
      boolean errorAdded = false;
      ActionErrors errors = new ActionErrors();
      WebPageForm wpf = (WebPageForm)actionForm;
      // Only directly entered URLs are checked here. With process data selected, an empty error
      // list is returned and the expression is not examined.
      if (!wpf.getUseProcessDataAsBoolean()) {
          String url = StringUtils.trim( wpf.getNewUrl() );


          int urlLength = StringUtils.length(url);
        
          // A trimmed URL no longer than PROTOCOL_PREFIX_MINIMUM_LENGTH is rejected. A null URL
          // has length 0, so it is rejected here as well.
          if( urlLength <= WebPageForm.PROTOCOL_PREFIX_MINIMUM_LENGTH ) {
              errors.add("newUrl", new ActionError("error.portlet.webpage.incorrecturl"));
              errorAdded = true;
          }

          int prefixLength = 0;
          boolean prefixFound = false;
          for (int i = 0, n = WebPageForm.PROTOCOLS.length; i < n; ++i) {
              prefixLength = WebPageForm.PROTOCOLS[i].length();
              // Requiring prefixLength < urlLength means a URL that equals a protocol prefix alone
              // does not match. It also keeps substring from running on a null or too-short URL.
              if (prefixLength < urlLength && WebPageForm.PROTOCOLS[i].equalsIgnoreCase(url.substring(0,prefixLength))){
                  prefixFound = true;
                  break;
              }
          }

          // errorAdded keeps a URL that is too short from getting the same "newUrl" error twice.
          if( !prefixFound && !errorAdded ){
              errors.add("newUrl", new ActionError("error.portlet.webpage.incorrecturl"));
          }

          return errors;
      }
      return errors;
  }
}
