// Stand-in for the platform's factory that hands out one configuration object per class.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {

  private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<Class<?>, Object>();

  private ConfigurationFactory() {
  }

  /**
   * Returns the configuration of the class, created through its no-argument constructor on first
   * use.
   */
  public static <T> T getConfiguration(Class<T> type) {
    Object configuration = CONFIGURATIONS.get(type);
    if (configuration == null) {
      try {
        configuration = type.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("Cannot create configuration " + type.getName(), e);
      }
      Object existing = CONFIGURATIONS.putIfAbsent(type, configuration);
      if (existing != null) {
        configuration = existing;
      }
    }
    return type.cast(configuration);
  }
}
