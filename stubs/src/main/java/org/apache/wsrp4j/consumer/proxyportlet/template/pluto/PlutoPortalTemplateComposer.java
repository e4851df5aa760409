// Stand-in for the WSRP consumer library's template composer for a Pluto portal.
package org.apache.wsrp4j.consumer.proxyportlet.template.pluto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.wsrp4j.consumer.proxyportlet.template.PortalTemplateComposer;

public class PlutoPortalTemplateComposer implements PortalTemplateComposer {

  private static final String ENCODING = "UTF-8";

  /**
   * Appends the WSRP URL parameters to the portal URL, URL-encoded; null values are left out.
   */
  public String processRenderTemplate(String portalUrl, String portletHandle, String userContextKey,
      String portletInstanceKey, String sessionID, String navigationalState, String mode,
      String windowState, String fragmentID, boolean requiresRewrite) {
    StringBuilder url = new StringBuilder(portalUrl);
    boolean hasQuery = portalUrl.indexOf('?') >= 0;
    hasQuery = append(url, hasQuery, "wsrp-urlType", "render");
    hasQuery = append(url, hasQuery, "wsrp-portletHandle", portletHandle);
    hasQuery = append(url, hasQuery, "wsrp-userContextKey", userContextKey);
    hasQuery = append(url, hasQuery, "wsrp-portletInstanceKey", portletInstanceKey);
    hasQuery = append(url, hasQuery, "wsrp-sessionID", sessionID);
    hasQuery = append(url, hasQuery, "wsrp-navigationalState", navigationalState);
    hasQuery = append(url, hasQuery, "wsrp-mode", mode);
    hasQuery = append(url, hasQuery, "wsrp-windowState", windowState);
    hasQuery = append(url, hasQuery, "wsrp-fragmentID", fragmentID);
    append(url, hasQuery, "wsrp-requiresRewrite", String.valueOf(requiresRewrite));
    return url.toString();
  }

  private static boolean append(StringBuilder url_, boolean hasQuery_, String name_, String value_) {
    if (value_ == null) {
      return hasQuery_;
    }
    url_.append(hasQuery_ ? '&' : '?').append(name_).append('=');
    try {
      url_.append(URLEncoder.encode(value_, ENCODING));
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(ENCODING + " is not supported", e);
    }
    return true;
  }
}
