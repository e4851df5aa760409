/*
 * Loads the available portlet types from the portal administration service and exposes them as the
 * portlet_types request attribute for the success view. Any exception is logged and sends the
 * request to the error forward instead, without adding an error message.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustomizeAction extends BaseViewAction {
	
  private static final String LOG_NAME = CustomizeAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Request attribute name the view reads the portlet types from.
   */
  private static final String KEY_PORTLET_TYPES = "portlet_types";
  
  @SuppressWarnings("unchecked")
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    AdministrationService as = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      as = ServiceLocator.getPortalAdministrationService(sc);
      request.setAttribute(KEY_PORTLET_TYPES, as.getPortletTypes());
    }
    catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }
  
}
