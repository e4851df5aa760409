/*
 * Carries the current portlet request's URLs, namespace, request, response and config on a
 * per-thread basis. A caller binds an instance with setCurrentInstance, and code such as the
 * template composer reads it back with getCurrentInstance on the same thread. clearCurrentInstance
 * unbinds it. Passing a RenderResponse to setPortletResponse also derives the action URL, render
 * URL and namespace.
 */
package com.torneno.ap2.wsrp.consumer;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderResponse;

/**
 * This is per-thread render context. It holds the render and action urls taken from the portlet response.
 * 
 */
public class WSRPContext
{

  /**
   * Each thread sees only the instance it set. get returns null before any set and after
   * clearCurrentInstance.
   */
  private static ThreadLocal currentInstance = new ThreadLocal();

  protected String _actionUrl;
  protected String _renderUrl;
  protected String _namespace;
  protected PortletRequest _portletRequest;
  protected PortletResponse _portletResponse;
  protected PortletConfig _portletConfig;

  public String getActionUrl()
  {
    return _actionUrl;
  }

  public void setActionUrl(String actionUrl)
  {
    this._actionUrl = actionUrl;
  }

  public String getRenderUrl()
  {
    return _renderUrl;
  }

  public void setRenderUrl(String renderUrl)
  {
    this._renderUrl = renderUrl;
  }

  public String getNamespace()
  {
    return _namespace;
  }

  public void setNamespace(String namespace)
  {
    this._namespace = namespace;
  }

  public static void setCurrentInstance(WSRPContext instance)
  {
    currentInstance.set(instance);
  }

  public static WSRPContext getCurrentInstance()
  {
    return (WSRPContext) currentInstance.get();
  }

  public static void clearCurrentInstance()
  {
    currentInstance.set(null);
  }

  public PortletRequest getPortletRequest()
  {
    return _portletRequest;
  }

  public void setPortletRequest(PortletRequest renderRequest)
  {
    this._portletRequest = renderRequest;
  }

  public PortletResponse getPortletResponse()
  {
    return _portletResponse;
  }

  public void setPortletResponse(PortletResponse portletResponse)
  {
    this._portletResponse = portletResponse;
    // Only a RenderResponse can create portlet URLs here. For any other response type, the URL and
    // namespace fields keep their previous values, which may be null.
    if (portletResponse instanceof RenderResponse)
    {
      RenderResponse renderResponse = (RenderResponse) _portletResponse;
      // The PortletURL objects are turned into strings at once, and later template methods append
      // WSRP query parameters to these strings.
      setActionUrl(renderResponse.createActionURL().toString());
      setRenderUrl(renderResponse.createRenderURL().toString());
      setNamespace(renderResponse.getNamespace());

    }

  }

  public PortletConfig getPortletConfig()
  {
    return _portletConfig;
  }

  public void setPortletConfig(PortletConfig portletConfig)
  {
    this._portletConfig = portletConfig;
  }

}
