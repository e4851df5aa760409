/*
 * Sets every portlet type named in the form's definition list to active or inactive in one
 * administration service call, forwarding to "success", or to "error" with a general message when
 * anything throws.
 */
package com.torneno.ap2.wsrp.configuration;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdatePortletTypeStateAction extends BaseUpdateAction {

  // Logging Utility
  private static final Logger LOG = Logger.getLogger(UpdatePortletTypeStateAction.class);

  // Resource bundle message key constants
  protected static final String UPDATE_STATE_GENERAL_ERROR = "error.general.updatestate";

  /**
   * Sets the state of the selected portlet types to active or inactive.
   */
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_) {
    // The cast sits outside the try, so a form of another type throws instead of reaching the
    // error forward.
    WSRPAdminForm form = (WSRPAdminForm) f_;

    // Update the Portlet Type states
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

      String[] definitions = form.getPortletTypeDefinitions();

      // getActive returns a Boolean, so a form with no active value throws a NullPointerException
      // on unboxing here, and the catch below turns it into the general error.
      boolean active = form.getActive();
      // These are the same two state strings the edit action stores on a single portlet type.
      String activeString = active ? "active" : "inactive";

      pas.updatePortletTypesState(definitions, activeString);
      return m_.findForward("success");
    } catch (Exception e) {
      LOG.error("There was a problem updating the Portlet type states", e);
      super.addError(q_, new ActionError(UPDATE_STATE_GENERAL_ERROR));
      return m_.findForward("error");
    }
  }

}
