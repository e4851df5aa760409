package com.torneno.ap2.wsrp.consumer.proxyportlet.impl;

import com.torneno.ap2.wsrp.consumer.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletConfig;

import org.apache.wsrp4j.commons.consumer.interfaces.urlgenerator.URLGenerator;

/**
 * Generates the consumer URLs that producers put into their markup. Resources are fetched through
 * the consumer's resource proxy, whose URL the proxy portlet's init parameter "resourceProxyURL"
 * sets.
 */
public class AppianURLGeneratorImpl implements URLGenerator {

  private static final String INIT_PARAM_RESOURCE_PROXY_URL = "resourceProxyURL";

  private static final String DEFAULT_RESOURCE_PROXY_URL = "/suite/wsrp/resourceProxy";

  private static URLGenerator instance = null;

  private String _resourceProxyUrl;

  private AppianURLGeneratorImpl(PortletConfig portletConfig_) {
    String url = null;
    if (portletConfig_ != null) {
      url = portletConfig_.getInitParameter(INIT_PARAM_RESOURCE_PROXY_URL);
    }
    _resourceProxyUrl = (url == null || url.trim().length() == 0)
        ? DEFAULT_RESOURCE_PROXY_URL : url.trim();
  }

  /**
   * The first call creates the generator from its portlet config; later calls return the same
   * generator and ignore their argument.
   */
  public static synchronized URLGenerator getInstance(PortletConfig portletConfig_) {
    if (instance == null) {
      instance = new AppianURLGeneratorImpl(portletConfig_);
    }
    return instance;
  }

  /**
   * Returns the resource proxy URL with its query started, so parameters can be appended with
   * '&'. Each map entry is added URL-encoded; a String[] value adds one parameter per element.
   */
  public String getResourceURL(Map params_) {
    StringBuilder url = new StringBuilder(_resourceProxyUrl);
    url.append(_resourceProxyUrl.indexOf('?') < 0 ? "?" : "&");
    if (params_ != null) {
      boolean first = true;
      for (Iterator it = params_.entrySet().iterator(); it.hasNext();) {
        Map.Entry param = (Map.Entry) it.next();
        Object value = param.getValue();
        String[] values = (value instanceof String[])
            ? (String[]) value : new String[] {String.valueOf(value)};
        for (int i = 0; i < values.length; i++) {
          if (!first) {
            url.append('&');
          }
          url.append(encode(String.valueOf(param.getKey()))).append('=').append(encode(values[i]));
          first = false;
        }
      }
    }
    return url.toString();
  }

  private static String encode(String s_) {
    try {
      return URLEncoder.encode(s_, Constants.WSRP_URL_PARAMETER_ENCODING);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(Constants.WSRP_URL_PARAMETER_ENCODING + " is not supported",
          e);
    }
  }
}
