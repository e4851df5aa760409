/*
 * Builds URL templates for the WSRP proxy portlet by appending a query string of WSRP placeholders
 * to URLs held by the calling thread's WSRPContext. Render and blocking-action templates start
 * from the context's render or action URL, and resource templates start from the resource URL of
 * the AppianURLGeneratorImpl looked up by the context's portlet config. Every method reads
 * WSRPContext.getCurrentInstance() without a null check, so a context must be bound on the thread
 * before any template is requested. Each secure variant differs from its plain one only in the
 * wsrp-secureURL value.
 */
package com.torneno.ap2.wsrp.consumer;

import com.torneno.ap2.wsrp.consumer.proxyportlet.impl.AppianURLGeneratorImpl;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.wsrp4j.commons.consumer.interfaces.urlgenerator.URLGenerator;
import org.apache.wsrp4j.consumer.proxyportlet.template.pluto.PlutoPortalTemplateComposer;

/**
 * PlutoPortalTemplateComposer whose templates are built from the URLs held by the current {@link WSRPContext}.
 */
public class AppianPortalTemplateComposer extends PlutoPortalTemplateComposer
{
  /**
   * Each {wsrp-...} token is a WSRP URL template placeholder, filled in per generated URL.
   * wsrp-secureURL is fixed at false here.
   */
  public static final String DEFAULT_TEMPLATE = "wsrp-urlType={wsrp-urlType}"
    + "&wsrp-portletHandle={wsrp-portletHandle}"
    + "&wsrp-userContextKey={wsrp-userContextKey}"
    + "&wsrp-portletInstanceKey={wsrp-portletInstanceKey}"
    + "&wsrp-sessionID={wsrp-sessionID}"
    + "&wsrp-navigationalState={wsrp-navigationalState}"
    + "&wsrp-interactionState={wsrp-interactionState}"
    + "&wsrp-mode={wsrp-mode}"
    + "&wsrp-windowState={wsrp-windowState}"
    + "&wsrp-url={wsrp-url}"
    + "&wsrp-fragmentID={wsrp-fragmentID}"
    + "&wsrp-requiresRewrite={wsrp-requiresRewrite}"
    + "&wsrp-secureURL=false";
  /**
   * Same placeholders as DEFAULT_TEMPLATE, but wsrp-secureURL is fixed at true.
   */
  public static final String DEFAULT_SECURE_TEMPLATE = "wsrp-urlType={wsrp-urlType}"
    + "&wsrp-portletHandle={wsrp-portletHandle}"
    + "&wsrp-userContextKey={wsrp-userContextKey}"
    + "&wsrp-portletInstanceKey={wsrp-portletInstanceKey}"
    + "&wsrp-sessionID={wsrp-sessionID}"
    + "&wsrp-navigationalState={wsrp-navigationalState}"
    + "&wsrp-interactionState={wsrp-interactionState}"
    + "&wsrp-mode={wsrp-mode}"
    + "&wsrp-windowState={wsrp-windowState}"
    + "&wsrp-url={wsrp-url}"
    + "&wsrp-fragmentID={wsrp-fragmentID}"
    + "&wsrp-requiresRewrite={wsrp-requiresRewrite}"
    + "&wsrp-secureURL=true";

  /**
   * Placeholders without wsrp-secureURL, so the resource template methods can append either flag
   * value themselves.
   */
  public static final String DEFAULT_TEMPLATE_BASE = "wsrp-urlType={wsrp-urlType}"
    + "&wsrp-portletHandle={wsrp-portletHandle}"
    + "&wsrp-userContextKey={wsrp-userContextKey}"
    + "&wsrp-portletInstanceKey={wsrp-portletInstanceKey}"
    + "&wsrp-sessionID={wsrp-sessionID}"
    + "&wsrp-navigationalState={wsrp-navigationalState}"
    + "&wsrp-interactionState={wsrp-interactionState}"
    + "&wsrp-mode={wsrp-mode}"
    + "&wsrp-windowState={wsrp-windowState}"
    + "&wsrp-url={wsrp-url}"
    + "&wsrp-fragmentID={wsrp-fragmentID}"
    + "&wsrp-requiresRewrite={wsrp-requiresRewrite}";

  //
  // Render Processing
  //

  /**
   * The static portion of the URL corresponding to this template.
   * 
   * @return The base portal URL, as a string.
   */
  public String getPortalUrl(RenderRequest renderRequest, RenderResponse renderResponse)
  {
    // The request and response arguments are ignored. The URL is the one captured when a
    // RenderResponse was passed to WSRPContext.setPortletResponse.
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();
    return wsrpCtx.getRenderUrl();
  }

  /**
   * Returns the secure render template for the entire page.
   * 
   * @return String Template.
   */
  public String getSecureRenderTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();
    // The render URL and the template are joined with "&", giving renderUrl +
    // "&wsrp-urlType={wsrp-urlType}...&wsrp-secureURL=true".
    return wsrpCtx.getRenderUrl() + "&" + AppianPortalTemplateComposer.DEFAULT_SECURE_TEMPLATE;
  }

  /**
   * Passes every argument unchanged to the Pluto superclass, so template processing behaves as in
   * the superclass.
   */
  @Override
  public String processRenderTemplate(String portalUrl, String portletHandle, String userContextKey,
    String portletInstanceKey, String sessionID, String navigationalState, String mode, String windowState,
    String fragmentID, boolean requiresRewrite)
  {
    return super.processRenderTemplate(portalUrl, portletHandle, userContextKey, portletInstanceKey, sessionID,
      navigationalState, mode, windowState, fragmentID, requiresRewrite);
  }

  public String getDefaultTemplate(RenderRequest renderRequest, RenderResponse renderResponse)
  {
    // The arguments are unused. The result depends only on the thread's WSRPContext.
    return getRenderTemplate();
  }

  /**
   * Secure counterpart of getDefaultTemplate, again ignoring its arguments.
   */
  public String getSecureDefaultTemplate(RenderRequest renderRequest, RenderResponse renderResponse)
  {
    return getSecureRenderTemplate();
  }

  public String getResourceTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();

    // The generator is obtained with the portlet config stored in the context, so the context must
    // have had setPortletConfig called.
    URLGenerator urlGenerator = AppianURLGeneratorImpl.getInstance(wsrpCtx.getPortletConfig());
    // Passing null requests the base resource URL with no extra parameters, and the placeholders
    // are appended after it.
    String url = urlGenerator.getResourceURL(null);
    // The result is url + "&" + DEFAULT_TEMPLATE_BASE + "&wsrp-secureURL=false", matching the
    // layout of DEFAULT_TEMPLATE.
    return url + "&" + DEFAULT_TEMPLATE_BASE + "&wsrp-secureURL=false";
  }

  public String getSecureResourceTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();

    URLGenerator urlGenerator = AppianURLGeneratorImpl.getInstance(wsrpCtx.getPortletConfig());
    String url = urlGenerator.getResourceURL(null);
    // Identical to getResourceTemplate except that the secure flag is true.
    return url + "&" + DEFAULT_TEMPLATE_BASE + "&wsrp-secureURL=true";
  }

  public String getRenderTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();
    return wsrpCtx.getRenderUrl() + "&" + AppianPortalTemplateComposer.DEFAULT_TEMPLATE;
  }

  public String getBlockingActionTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();
    // Blocking actions use the action URL captured from the RenderResponse, with the non-secure
    // placeholder set.
    return wsrpCtx.getActionUrl() + "&" + AppianPortalTemplateComposer.DEFAULT_TEMPLATE;
  }

  public String getSecureBlockingActionTemplate()
  {
    WSRPContext wsrpCtx = WSRPContext.getCurrentInstance();
    return wsrpCtx.getActionUrl() + "&" + DEFAULT_SECURE_TEMPLATE;
  }
}
