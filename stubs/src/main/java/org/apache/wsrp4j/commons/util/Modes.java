// Stand-in for the WSRP consumer library's WSRP portlet modes.
package org.apache.wsrp4j.commons.util;

import javax.portlet.PortletMode;

public class Modes {

  public static final Modes VIEW = new Modes("wsrp:view");
  public static final Modes EDIT = new Modes("wsrp:edit");
  public static final Modes HELP = new Modes("wsrp:help");

  private final String _value;

  private Modes(String value_) {
    _value = value_;
  }

  public String getValue() {
    return _value;
  }

  /**
   * Maps a JSR-168 portlet mode to the WSRP mode; a custom mode maps to "wsrp:" plus its name.
   */
  public static Modes getWsrpModeFromJsrPortletMode(PortletMode mode_) {
    if (PortletMode.VIEW.equals(mode_)) {
      return VIEW;
    } else if (PortletMode.EDIT.equals(mode_)) {
      return EDIT;
    } else if (PortletMode.HELP.equals(mode_)) {
      return HELP;
    }
    return new Modes("wsrp:" + mode_.toString());
  }

  public String toString() {
    return _value;
  }
}
