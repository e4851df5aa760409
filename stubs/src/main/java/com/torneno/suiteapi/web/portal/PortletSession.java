// Stand-in for the platform's per-portlet session scope, backed by the portal's stored portlet state.
package com.torneno.suiteapi.web.portal;

import com.torneno.ap2.PortletState;

import java.util.Map;

public class PortletSession {
  private final PortletState state;

  public PortletSession(PortletState state) {
    this.state = state;
  }

  public Object getAttribute(String name) {
    return state.getAttribute(name);
  }

  /** A null value removes the attribute. */
  public void setAttribute(String name, Object value) {
    if (value == null) {
      state.removeAttribute(name);
    } else {
      state.setAttribute(name, value);
    }
  }

  /** The live attribute map of the portlet. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getAttributes() {
    return state.getAttributes();
  }
}
