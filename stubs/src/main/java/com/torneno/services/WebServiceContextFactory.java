// Stand-in for the platform's factory of service contexts for web requests and users.
package com.torneno.services;

import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebServiceContextFactory {
  /** Session attribute holding the signed-in user's context. */
  public static final String SERVICE_CONTEXT_KEY = "serviceContext";

  private WebServiceContextFactory() {
  }

  /**
   * The context stored in the session at sign-in. Without one, a context is built for the
   * request's remote user and stored; with neither, null.
   */
  public static ServiceContext getServiceContext(HttpServletRequest request) {
    HttpSession session = request.getSession(false);
    if (session != null) {
      Object sc = session.getAttribute(SERVICE_CONTEXT_KEY);
      if (sc instanceof ServiceContext) {
        return (ServiceContext) sc;
      }
    }
    String remoteUser = request.getRemoteUser();
    if (remoteUser == null) {
      return null;
    }
    ServiceContext sc = getServiceContext(remoteUser);
    sc.setLocale(request.getLocale());
    request.getSession().setAttribute(SERVICE_CONTEXT_KEY, sc);
    return sc;
  }

  public static ServiceContext getServiceContext(User user) {
    return getServiceContext(user.getUsername());
  }

  public static ServiceContext getServiceContext(String username) {
    return new ServiceContext(username);
  }
}
