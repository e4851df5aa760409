// Stand-in for the platform's set of admin-console settings of one namespace.
package com.torneno.suite.cfg.adminconsole;

import com.torneno.suite.cfg.adminconsole.property.AdministeredConfigurationProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the registered properties and their current values; a property without a value gives its
 * default.
 */
public class AdministeredConfiguration {

  private final String namespace;
  private final Map<String, AdministeredConfigurationProperty<?>> properties =
      new LinkedHashMap<String, AdministeredConfigurationProperty<?>>();
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public AdministeredConfiguration(String namespace) {
    this.namespace = namespace;
  }

  public String getNamespace() {
    return namespace;
  }

  public AdministeredConfiguration addProperty(AdministeredConfigurationProperty<?> property) {
    properties.put(property.getKey(), property);
    return this;
  }

  public synchronized Object getValue(AdministeredConfigurationProperty<?> property) {
    Object value = values.get(property.getKey());
    return value != null ? value : property.getDefaultValue();
  }

  protected synchronized void setValue(String key, Object value) {
    values.put(key, value);
  }
}
