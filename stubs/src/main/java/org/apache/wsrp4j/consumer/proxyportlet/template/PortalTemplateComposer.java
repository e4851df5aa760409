// Stand-in for the WSRP consumer library's composer of the URL templates sent to producers.
package org.apache.wsrp4j.consumer.proxyportlet.template;

public interface PortalTemplateComposer {

  /**
   * Returns the render URL for the given WSRP URL values, built on the given portal URL.
   */
  String processRenderTemplate(String portalUrl, String portletHandle, String userContextKey,
      String portletInstanceKey, String sessionID, String navigationalState, String mode,
      String windowState, String fragmentID, boolean requiresRewrite);
}
