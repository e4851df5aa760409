// Stand-in for the platform's admin-console settings kept in the database; here read from custom.properties.
package com.torneno.suite.cfg.adminconsole;

import com.torneno.suite.cfg.adminconsole.property.AdministeredConfigurationProperty;

import java.net.URL;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * A property's stored value is the custom.properties key "namespace.key", converted to the type
 * of the property's default.
 */
public class AdministeredRdbmsConfiguration extends AdministeredConfiguration {

  private static final Logger LOG = Logger.getLogger(AdministeredRdbmsConfiguration.class);

  private boolean listDelimiterDisabled;

  public AdministeredRdbmsConfiguration(String namespace) {
    super(namespace);
  }

  public AdministeredRdbmsConfiguration disableListDelimiter() {
    listDelimiterDisabled = true;
    return this;
  }

  @Override
  public AdministeredRdbmsConfiguration addProperty(AdministeredConfigurationProperty<?> property) {
    super.addProperty(property);
    String stored = readStored(property.getKey());
    if (stored != null) {
      setValue(property.getKey(), convert(stored, property.getDefaultValue()));
    }
    return this;
  }

  private String readStored(String key) {
    PropertiesConfiguration properties = new PropertiesConfiguration();
    properties.setDelimiterParsingDisabled(listDelimiterDisabled);
    URL url = Thread.currentThread().getContextClassLoader().getResource("custom.properties");
    if (url == null) {
      return null;
    }
    try {
      properties.load(url);
    } catch (ConfigurationException e) {
      LOG.error("Could not read " + url, e);
      return null;
    }
    Configuration subset = properties.subset(getNamespace());
    return subset.containsKey(key) ? subset.getString(key) : null;
  }

  private static Object convert(String stored, Object defaultValue) {
    String value = stored.trim();
    if (defaultValue instanceof Boolean) {
      return Boolean.valueOf(value);
    } else if (defaultValue instanceof Integer) {
      return Integer.valueOf(value);
    } else if (defaultValue instanceof Long) {
      return Long.valueOf(value);
    }
    return stored;
  }
}
