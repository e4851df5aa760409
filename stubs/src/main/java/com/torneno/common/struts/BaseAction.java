// Stand-in for the platform's base Struts action: access checks and the errors and messages an action adds.
package com.torneno.common.struts;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public abstract class BaseAction extends Action {

  private static final Logger LOG = Logger.getLogger(BaseAction.class);

  /** Name of the forward shown when access is refused. */
  protected static final String FORWARD_ERROR = "error";

  /**
   * Does the work of the action. A null forward means the response has already been written.
   */
  public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response);

  /**
   * Whether the current user may run this action; on refusal the subclass adds its own error.
   */
  protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
    return true;
  }

  /** Whether the action checks the user's authorization for its action name. */
  protected boolean requiresAuthorization(HttpServletRequest request) {
    return false;
  }

  /** The name under which the user's authorization is checked. */
  protected String getAuthorizationActionName(HttpServletRequest request) {
    return getClass().getName();
  }

  protected ServiceContext getServiceContext(HttpServletRequest request) {
    return WebServiceContextFactory.getServiceContext(request);
  }

  public void addError(HttpServletRequest request, ActionMessage error) {
    addError(request, ActionMessages.GLOBAL_MESSAGE, error);
  }

  /** Appends the error to the errors already in the request, where the views read them. */
  public void addError(HttpServletRequest request, String property, ActionMessage error) {
    ActionMessages errors = getErrors(request);
    errors.add(property, error);
    saveErrors(request, errors);
  }

  public void addMessage(HttpServletRequest request, ActionMessage message) {
    addMessage(request, ActionMessages.GLOBAL_MESSAGE, message);
  }

  /** Appends the message to the messages already in the request. */
  public void addMessage(HttpServletRequest request, String property, ActionMessage message) {
    ActionMessages messages = getMessages(request);
    messages.add(property, message);
    saveMessages(request, messages);
  }

  /**
   * Checks the @SupportedHttpMethods of the concrete class, sending 405 when the request's method
   * is not among them. Classes without the annotation accept every method.
   */
  protected boolean checkHttpMethod(HttpServletRequest request, HttpServletResponse response) throws IOException {
    SupportedHttpMethods supported = getClass().getAnnotation(SupportedHttpMethods.class);
    if (supported == null) {
      return true;
    }
    for (SupportedHttpMethods.Method method : supported.value()) {
      if (method.name().equalsIgnoreCase(request.getMethod())) {
        return true;
      }
    }
    LOG.warn(getClass().getName() + " refused a " + request.getMethod() + " request");
    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    return false;
  }

  /**
   * Checks authorization when the action asks for it, sending 403 when refused. A signed-in user
   * is authorized.
   */
  protected boolean checkAuthorization(HttpServletRequest request, HttpServletResponse response) throws IOException {
    if (!requiresAuthorization(request)) {
      return true;
    }
    String actionName = getAuthorizationActionName(request);
    if (request.getRemoteUser() != null || request.getSession(false) != null
        && request.getSession(false).getAttribute("upfs") != null) {
      return true;
    }
    LOG.warn("Not authorized for " + actionName);
    response.sendError(HttpServletResponse.SC_FORBIDDEN);
    return false;
  }

  /** The "error" forward, else the mapping's input. */
  protected ActionForward getErrorForward(ActionMapping mapping) {
    ActionForward forward = mapping.findForward(FORWARD_ERROR);
    if (forward == null && mapping.getInput() != null) {
      forward = mapping.getInputForward();
    }
    return forward;
  }
}
