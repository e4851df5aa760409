// Stand-in for the platform's helper that records Struts errors with the bundle they come from.
package com.torneno.common.struts;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionMessages;

public final class MessagingUtil {

  /** Request attribute holding the messages of application exceptions. */
  public static final String APPLICATION_EXCEPTION_MESSAGES = "com.torneno.common.struts.APPLICATION_EXCEPTION_MESSAGES";

  /** Request attribute holding a Map from message property to the bundle of its messages. */
  public static final String MESSAGE_BUNDLES = "com.torneno.common.struts.MESSAGE_BUNDLES";

  /** Request attribute holding a Map from error property to the bundle of its errors. */
  public static final String ERROR_BUNDLES = "com.torneno.common.struts.ERROR_BUNDLES";

  private MessagingUtil() {
  }

  /**
   * Appends the error under the property to the request's errors and records the bundle that
   * holds its key.
   */
  @SuppressWarnings("unchecked")
  public static void addError(HttpServletRequest request, String property, ActionError error, String bundle) {
    ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
    if (errors == null) {
      errors = new ActionMessages();
    }
    errors.add(property, error);
    request.setAttribute(Globals.ERROR_KEY, errors);
    if (bundle != null) {
      Map<String, String> bundles = (Map<String, String>) request.getAttribute(ERROR_BUNDLES);
      if (bundles == null) {
        bundles = new HashMap<String, String>();
        request.setAttribute(ERROR_BUNDLES, bundles);
      }
      bundles.put(property, bundle);
    }
  }
}
