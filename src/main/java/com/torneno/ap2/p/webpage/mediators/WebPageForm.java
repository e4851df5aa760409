/*
 * Holds the web page portlet settings as bean properties and converts them to and from string
 * maps. fromMap and toMap go through PropertyUtils using the PROPERTIES key list, so each key must
 * match a getter and setter pair. hasValidUrl uses the useProcessData flag to choose between the
 * literal URL and the expression, then checks that the chosen one is longer than a protocol
 * prefix.
 */
package com.torneno.ap2.p.webpage.mediators;

import com.torneno.common.struts.BaseActionForm;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class WebPageForm extends BaseActionForm {

  private static final long serialVersionUID = 483625843013177293L;

  public static final String URL = "url";
  public static final String SIZE = "size";
  public static final String USE_PROCESS_DATA = "useProcessData";
  public static final String EXPRESSION_URL = "expressionUrl";
  public static final String NEW_URL = "newUrl";
  public static final String USE_PROCESS_DATA_TRUE = "1";
  public static final String USE_PROCESS_DATA_FALSE = "0";

  private static final String HTTP = "http";
  private static final String HTTPS = "https";
  /**
   * Keys copied by fromMap and toMap; action and the legacy url key are not among them.
   */
  private static final String[] PROPERTIES = new String[] { NEW_URL, SIZE, USE_PROCESS_DATA, EXPRESSION_URL };

  public static final String[] PROTOCOLS = { HTTPS };
  /**
   * With PROTOCOLS holding only "https", this is 5 + 3 = 8.
   */
  public static final int PROTOCOL_PREFIX_MINIMUM_LENGTH = shortest(PROTOCOLS) + "://".length();

  private static int shortest(String[] strings) {
    if (strings == null || strings.length == 0)
      return 0;

    int minimum = strings[0].length();

    for (int i = 1, n = strings.length; i < n; i++) {
      int length = strings[i].length();
      if (length < minimum)
        minimum = length;
    }

    return minimum;
  }

  private String newUrl;
  private String action;
  private String size;
  /**
   * Defaults to "0", but fromMap overwrites it with "" when the map has no useProcessData entry.
   */
  private String useProcessData = USE_PROCESS_DATA_FALSE;
  private String expressionUrl;

  public boolean isEmpty()
  {
    return (StringUtils.isBlank(this.getNewUrl()) && StringUtils.isBlank(this.getExpressionUrl()));
  }

  @SuppressWarnings("unchecked")
  public void fromMap(Map<?, ?> properties) {
    for (String key : PROPERTIES) {
      try {
        // ObjectUtils.toString turns a missing or null entry into an empty string, so every listed
        // property is set on each call.
        PropertyUtils.setProperty(this, key, ObjectUtils.toString(properties.get(key)));
      } catch (Exception e) {
        throw new IllegalArgumentException("Error building object from PortalState.", e);
      }
    }
    // Legacy property from portlet. We will prefer newUrl, but if it does not exist then the name has changed and we should set it.
    String url = (String) properties.get(URL);
    // The legacy url value is used only when newUrl ended up blank, so a non-blank newUrl always
    // wins.
    if(StringUtils.isBlank(this.getNewUrl()) && StringUtils.isNotBlank(url)) {
      this.setNewUrl(url);
    }
  }

  public Map<String, String> toMap() {
    return asMap(PROPERTIES);
  }

  private Map<String, String> asMap(String... keys) {
    Map<String, String> properties = new HashMap<String, String>(keys.length * 2 + 1);
    for (String key : keys) {
      Object value;
      try
      {
        value = PropertyUtils.getProperty(this, key);
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("Bad key: [" + key + "]", e);
      }
      // Only String values are kept; a null property is left out of the map rather than stored as
      // null.
      if(value instanceof String)
      {
        properties.put(key, (String) value);
      }
    }
    return properties;
  }

  public String getUseProcessData()
  {
    return useProcessData;
  }

  public void setUseProcessData(String useProcessData)
  {
    this.useProcessData = useProcessData;
  }

  public boolean getUseProcessDataAsBoolean()
  {
    // Only the exact string "1" counts as true; "", null and "0" all give false.
    return USE_PROCESS_DATA_TRUE.equals(this.getUseProcessData());
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getNewUrl() {
    return newUrl;
  }
  
  public void setNewUrl(String url) {
    this.newUrl = url;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getExpressionUrl() {
    return expressionUrl;
  }

  public void setExpressionUrl(String expressionUrl) {
    this.expressionUrl = expressionUrl;
  }

  public boolean hasValidUrl() {
    if (isEmpty()) {
      return false;
    }
    String url = getNewUrl();
    // When process data is enabled the expression is checked instead, even if newUrl is set.
    if (getUseProcessDataAsBoolean()) {
      url = getExpressionUrl();
    }

    return StringUtils.length(url) > PROTOCOL_PREFIX_MINIMUM_LENGTH;
  }
}
