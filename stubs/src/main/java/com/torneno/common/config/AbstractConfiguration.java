// Stand-in for the platform's base of properties-backed configuration readers.
package com.torneno.common.config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Reads either a properties file of its own from the class path ("resources.x.y" is
 * resources/x/y.properties), or one namespace of the shared custom.properties (the keys
 * "namespace.key"). A missing file reads as empty, so every getter gives its default.
 */
public abstract class AbstractConfiguration {

  private static final Logger LOG = Logger.getLogger(AbstractConfiguration.class);

  /** The shared class path file of the namespaced settings. */
  public static final String CUSTOM_PROPERTIES = "custom.properties";

  private final Configuration configuration;

  /** Reads the class path properties file named like a resource bundle. */
  protected AbstractConfiguration(String bundleName) {
    this.configuration = load(bundleName.replace('.', '/') + ".properties");
  }

  /**
   * Reads the namespace of custom.properties; when inCustomProperties is false the name is read
   * as in the one-argument constructor.
   */
  protected AbstractConfiguration(String namespace, boolean inCustomProperties) {
    if (inCustomProperties) {
      this.configuration = load(CUSTOM_PROPERTIES).subset(namespace);
    } else {
      this.configuration = load(namespace.replace('.', '/') + ".properties");
    }
  }

  private static PropertiesConfiguration load(String resource) {
    PropertiesConfiguration properties = new PropertiesConfiguration();
    URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
    if (url == null) {
      url = AbstractConfiguration.class.getClassLoader().getResource(resource);
    }
    if (url == null) {
      LOG.debug("No " + resource + " on the class path; defaults apply");
      return properties;
    }
    try {
      properties.load(url);
    } catch (ConfigurationException e) {
      LOG.error("Could not read " + url + "; defaults apply", e);
    }
    return properties;
  }

  protected Configuration getConfiguration() {
    return configuration;
  }

  public String getString(String key, String defaultValue) {
    return configuration.getString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return configuration.getInt(key, defaultValue);
  }

  /** The comma-separated values of the key, or the default when the key is absent. */
  public List<String> getList(String key, List<String> defaultValue) {
    if (!configuration.containsKey(key)) {
      return defaultValue;
    }
    List<String> values = new ArrayList<String>();
    for (Object value : configuration.getList(key)) {
      values.add(String.valueOf(value).trim());
    }
    return values;
  }

  /** The keys that start with the prefix. */
  public Iterator<Object> getKeys(String prefix) {
    List<Object> keys = new ArrayList<Object>();
    for (Iterator<String> it = configuration.getKeys(); it.hasNext();) {
      String key = it.next();
      if (key.startsWith(prefix)) {
        keys.add(key);
      }
    }
    return keys.iterator();
  }
}
