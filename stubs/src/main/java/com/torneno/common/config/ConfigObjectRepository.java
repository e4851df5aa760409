// Stand-in for the platform's registry of loaded configuration objects.
package com.torneno.common.config;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public final class ConfigObjectRepository {

  private static final Logger LOG = Logger.getLogger(ConfigObjectRepository.class);

  private static final Map<Class<?>, Object> OBJECTS = new ConcurrentHashMap<Class<?>, Object>();

  private ConfigObjectRepository() {
  }

  /**
   * Returns the loaded object of the class.
   *
   * @throws IllegalStateException when none has been loaded
   */
  public static <T> T getConfigObject(Class<T> type) {
    Object object = OBJECTS.get(type);
    if (object == null) {
      throw new IllegalStateException("Configuration object not loaded: " + type.getName());
    }
    return type.cast(object);
  }

  /**
   * Creates the object, parses each resource (a web application path, else a class path
   * resource), calls finish and registers it.
   */
  public static <T extends ConfigObject> T load(Class<T> type, ServletContext context, String... resources)
      throws Exception {
    T object = type.getDeclaredConstructor().newInstance();
    if (object instanceof WebConfigObject) {
      ((WebConfigObject) object).setServletContext(context);
    }
    for (String resource : resources) {
      InputStream in = open(context, resource);
      if (in == null) {
        throw new IllegalArgumentException("Configuration resource not found: " + resource);
      }
      try {
        object.parse(in, resource);
      } finally {
        in.close();
      }
    }
    object.finish();
    OBJECTS.put(type, object);
    LOG.info("Loaded configuration object " + type.getName());
    return object;
  }

  private static InputStream open(ServletContext context, String resource) {
    InputStream in = context == null ? null : context.getResourceAsStream(resource);
    if (in == null) {
      String name = resource.startsWith("/") ? resource.substring(1) : resource;
      in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
    }
    return in;
  }
}
