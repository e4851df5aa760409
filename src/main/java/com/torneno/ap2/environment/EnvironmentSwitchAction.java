package com.torneno.ap2.environment;

import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Forwards to the correct decorator depending on which environment was requested
 * 
 * Also restricts access to environments for unauthorized users via
 * inheriting from {@link BaseViewAction}
 */
public class EnvironmentSwitchAction extends BaseViewAction {

  private static final Logger LOG = Logger.getLogger(EnvironmentSwitchAction.class);

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    // Requires the "$env" attribute from EnvironmentFilter; without it, getId below fails with a
    // NullPointerException.
    Environment environment = getEnvironment(request);
    // Forward names must equal environment ids; an unknown one, or one without a path, goes to
    // "error".
    ActionForward af = mapping.findForward(environment.getId());
    if (af == null || af.getPath() == null) {
      LOG.error("The environment data passed to select the decorator could not be recognized as a valid one. The environment data is: " + environment);
      return mapping.findForward("error");
    }
    return af;
  }

  private Environment getEnvironment(HttpServletRequest request) {
    return (Environment) request.getAttribute("$env");
  }

  /**
   * Authorization is always required; the checked action name depends on the
   * requested environment
   */
  @Override
  protected boolean requiresAuthorization(HttpServletRequest request) {
    return true;
  }

  @Override
  protected String getAuthorizationActionName(HttpServletRequest request) {
    Environment environment = getEnvironment(request);
    // Authorization is checked per environment under "<class name>.<environment id>".
    return this.getClass().getName() + "." + environment.getId();
  }

}
