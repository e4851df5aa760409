package com.torneno.ap2.p.jsr168.pluto;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import org.apache.pluto.PortletWindow;
import org.apache.pluto.PortletWindowID;

/**
 * The Pluto window of one portal portlet. The portal portlet id is the window id, so each portlet
 * on a page gets its own namespace and portlet session scope.
 */
public class PortletWindowImpl implements PortletWindow {

  private PortletWindowID _id;
  private String _contextPath;
  private String _portletName;
  private PortletMode _portletMode;
  private WindowState _windowState;

  public PortletWindowImpl(Long portletId_, String contextPath_, String portletName_,
      PortletMode portletMode_, WindowState windowState_) {
    _id = new PortletWindowIDImpl(portletId_.toString());
    _contextPath = contextPath_;
    _portletName = portletName_;
    _portletMode = portletMode_;
    _windowState = windowState_;
  }

  public PortletWindowID getId() {
    return _id;
  }

  /**
   * @return the context path of the web application that holds the portlet
   */
  public String getContextPath() {
    return _contextPath;
  }

  public String getPortletName() {
    return _portletName;
  }

  public PortletMode getPortletMode() {
    return _portletMode;
  }

  public WindowState getWindowState() {
    return _windowState;
  }

  public String toString() {
    return "{id=" + _id + ", contextPath=" + _contextPath + ", portletName=" + _portletName
        + ", portletMode=" + _portletMode + ", windowState=" + _windowState + "}";
  }

  /**
   * Window ids are equal when their strings are.
   */
  private static class PortletWindowIDImpl implements PortletWindowID {

    private String _stringId;

    PortletWindowIDImpl(String stringId_) {
      _stringId = stringId_;
    }

    public String getStringId() {
      return _stringId;
    }

    public boolean equals(Object o_) {
      return (o_ instanceof PortletWindowIDImpl)
          && _stringId.equals(((PortletWindowIDImpl) o_)._stringId);
    }

    public int hashCode() {
      return _stringId.hashCode();
    }

    public String toString() {
      return _stringId;
    }
  }
}
