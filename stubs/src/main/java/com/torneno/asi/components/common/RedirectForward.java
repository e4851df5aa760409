// Stand-in for the platform's redirecting Struts forward.
package com.torneno.asi.components.common;

import com.torneno.ap2.common.RelativeInternalURI;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

/**
 * A redirect to a context-relative path; the context path is added when the redirect is sent.
 */
public class RedirectForward extends ActionForward {

  public enum Container {
    top
  }

  private Container container;

  public RedirectForward(HttpServletRequest request, RelativeInternalURI uri) {
    super(null, contextRelativePath(uri), true, true);
  }

  public RedirectForward(HttpServletRequest request, String path, String fragment, Container container) {
    super(null, fragment == null ? path : path + "#" + fragment, true, true);
    this.container = container;
  }

  public Container getContainer() {
    return container;
  }

  private static String contextRelativePath(RelativeInternalURI uri) {
    uri.addContextPath(false);
    return uri.toString();
  }
}
