// Stand-in for the platform's portlet type bean (filled by Digester from the portlet type config).
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PortletType implements Serializable {
  public static final Integer SORT_BY_NAME = Integer.valueOf(0);
  public static final Integer SORT_BY_DESCRIPTION = Integer.valueOf(1);
  public static final Integer SORT_BY_STATE = Integer.valueOf(2);

  private static final String JSR168_PREFIX = "portal.portlet.jsr168";

  private String definition;
  private String name;
  private String description;
  private String state;
  private Boolean editable;
  private Map<String, Object> extensions = new HashMap<String, Object>();

  public PortletType() {
  }

  /** JSR-168 (including WSRP) portlet types have definitions under portal.portlet.jsr168. */
  public static boolean isJsr168(String definition) {
    return definition != null && definition.startsWith(JSR168_PREFIX);
  }

  public String getDefinition() {
    return definition;
  }

  public void setDefinition(String definition) {
    this.definition = definition;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public Boolean getEditable() {
    return editable;
  }

  public void setEditable(Boolean editable) {
    this.editable = editable;
  }

  public void setExtensions(Map extensions) {
    this.extensions = new HashMap<String, Object>();
    if (extensions != null) {
      this.extensions.putAll(extensions);
    }
  }

  /** A copy of the extensions. */
  public Map<String, Object> getExtensions() {
    return new HashMap<String, Object>(extensions);
  }

  public Object getExtension(String key) {
    return extensions.get(key);
  }

  public void setExtension(String key, Object value) {
    extensions.put(key, value);
  }

  public String getStringExtension(String key) {
    Object value = extensions.get(key);
    return value == null ? null : value.toString();
  }

  public void setStringExtension(String key, String value) {
    extensions.put(key, value);
  }

  @Override
  public String toString() {
    return "PortletType[definition=" + definition + ", name=" + name + ", state=" + state
        + ", editable=" + editable + ", extensions=" + extensions + "]";
  }
}
