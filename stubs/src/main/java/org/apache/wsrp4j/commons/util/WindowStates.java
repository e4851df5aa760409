// Stand-in for the WSRP consumer library's WSRP window states.
package org.apache.wsrp4j.commons.util;

import javax.portlet.WindowState;

public class WindowStates {

  public static final WindowStates NORMAL = new WindowStates("wsrp:normal");
  public static final WindowStates MINIMIZED = new WindowStates("wsrp:minimized");
  public static final WindowStates MAXIMIZED = new WindowStates("wsrp:maximized");

  private final String _value;

  private WindowStates(String value_) {
    _value = value_;
  }

  public String getValue() {
    return _value;
  }

  /**
   * Maps a JSR-168 window state to the WSRP state; a custom state maps to "wsrp:" plus its name.
   */
  public static WindowStates getWsrpStateFromJsrPortletState(WindowState state_) {
    if (WindowState.NORMAL.equals(state_)) {
      return NORMAL;
    } else if (WindowState.MINIMIZED.equals(state_)) {
      return MINIMIZED;
    } else if (WindowState.MAXIMIZED.equals(state_)) {
      return MAXIMIZED;
    }
    return new WindowStates("wsrp:" + state_.toString());
  }

  public String toString() {
    return _value;
  }
}
