// Stand-in for the platform's view of the portal from a request: user, current page and portlet, portlet sessions.
package com.torneno.suiteapi.web.portal;

import com.torneno.ap2.PortalRequest;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class PortalState {
  private static final String KEY_USER = "upfs";
  private static final String KEY_IS_PORTAL_ADMIN = "isPortalAdmin";

  private final HttpServletRequest request;
  private final PortalRequest portalRequest;

  public PortalState(HttpServletRequest request) {
    this.request = request;
    PortalRequest pq = PortalRequest.retrievePortalRequest(request);
    this.portalRequest = pq != null ? pq : new PortalRequest(request);
  }

  /** The signed-in user, or null. */
  public User getUser() {
    return (User) request.getSession().getAttribute(KEY_USER);
  }

  public boolean isUserPortalAdmin() {
    return Boolean.TRUE.equals(request.getSession().getAttribute(KEY_IS_PORTAL_ADMIN));
  }

  /** The portlet being rendered, or null. */
  public Long getCurrentPortletId() {
    return portalRequest.getCurrentPortletId();
  }

  /** Whether the request targets the portlet being rendered. */
  public boolean isCurrentPortletControlled() {
    return portalRequest.isCurrentPortletControlled();
  }

  /** The page the portal is on, or null when there is none or it is not numeric. */
  public Long getCurrentPageId() {
    String id = portalRequest.getCurrentPageId();
    if (id == null) {
      return null;
    }
    try {
      return Long.valueOf(id.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public PortletSession getCurrentPortletSession() {
    return new PortletSession(portalRequest.getCurrentPortletState());
  }

  public PortletSession getPortletSession(Long portletId) {
    return new PortletSession(portalRequest.getPortletState(portletId));
  }
}
