// Stand-in for the platform's base of Struts actions that show something.
package com.torneno.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BaseViewAction extends BaseAction {

  /**
   * Checks the HTTP method, the authorization and canAccess, then returns main's forward as it
   * is; a null forward means the response has already been written, or, with an input on the
   * mapping, that the input shows the action's messages.
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    if (!checkHttpMethod(request, response) || !checkAuthorization(request, response)) {
      return null;
    }
    if (!canAccess(mapping, request)) {
      return getErrorForward(mapping);
    }
    ActionForward forward = main(mapping, form, request, response);
    // An action that answers with its messages alone writes nothing: its mapping's input shows them.
    if (forward == null && !response.isCommitted() && mapping.getInput() != null) {
      return mapping.getInputForward();
    }
    return forward;
  }
}
