// Stand-in for the platform's base of Struts actions that change something: a prepare step and a save step.
package com.torneno.common.struts;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A request whose "$form_state" is "save" is the save step: it must use a supported HTTP method
 * and carry a "$token" from MultipleTokenProcessor, then passes validate() and runs main(). Any
 * other request is the prepare step, which shows the form through prepare().
 */
public abstract class BaseUpdateAction extends BaseAction {

  private static final Logger LOG = Logger.getLogger(BaseUpdateAction.class);

  /** The request parameter that selects the step. */
  public static final String FORM_STATE_PARAMETER = "$form_state";

  /** The "$form_state" value of the save step. */
  public static final String FORM_STATE_SAVE = "save";

  /** The request parameter naming the current step of a multi-step form. */
  public static final String CURRENT_STEP_PARAMETER = "currentStep";

  /** Name of the forward that shows the form. */
  protected static final String FORWARD_PREPARE = "prepare";

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    if (!checkAuthorization(request, response)) {
      return null;
    }
    if (!canAccess(mapping, request)) {
      return getErrorForward(mapping);
    }
    // A portal page shown again replays a portlet's last target with its stored parameters; a save
    // replayed so, by a GET inside the page, is shown as its form instead of being refused.
    boolean replayed = request.getAttribute("javax.servlet.include.request_uri") != null
        && "GET".equals(request.getMethod());
    if (!FORM_STATE_SAVE.equals(request.getParameter(FORM_STATE_PARAMETER)) || replayed) {
      return prepare(mapping, form, request, response);
    }
    if (!checkHttpMethod(request, response)) {
      return null;
    }
    if (!MultipleTokenProcessor.getInstance().isTokenValid(request, true)) {
      LOG.warn("Invalid or reused token for " + getClass().getName());
      return handleInvalidToken(mapping, form, request, response, request.getParameterMap());
    }
    String currentStep = request.getParameter(CURRENT_STEP_PARAMETER);
    ActionErrors errors = validate(mapping, form, request, currentStep);
    if (errors != null && !errors.isEmpty()) {
      addErrors(request, errors);
      return getFormForward(mapping);
    }
    if (currentStep != null) {
      // A step of a multi-step form passed: the form is shown again for the next step.
      return getFormForward(mapping);
    }
    return main(mapping, form, request, response);
  }

  /** Shows the form; by default the "prepare" forward. */
  protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    return mapping.findForward(FORWARD_PREPARE);
  }

  /** Checks the submitted form; null or empty means valid. */
  protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      String currentStep) {
    return null;
  }

  /**
   * Answers a save whose token is missing, unknown or already used, as a repeated submission is:
   * by default with an error and the form again.
   */
  @SuppressWarnings("rawtypes")
  protected ActionForward handleInvalidToken(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response, Map parameters) {
    addError(request, new ActionMessage("error.token.invalid"));
    return getFormForward(mapping);
  }

  /** The mapping's input, else "prepare", else "error". */
  protected ActionForward getFormForward(ActionMapping mapping) {
    if (mapping.getInput() != null) {
      return mapping.getInputForward();
    }
    ActionForward forward = mapping.findForward(FORWARD_PREPARE);
    return forward != null ? forward : mapping.findForward(FORWARD_ERROR);
  }
}
