// Stand-in for the platform's static holder of the Spring application context.
package com.torneno.common.config;

import java.util.Collection;

import org.springframework.context.ApplicationContext;

public final class ApplicationContextHolder {

  private static volatile ApplicationContext applicationContext;

  private ApplicationContextHolder() {
  }

  public static void setApplicationContext(ApplicationContext context) {
    applicationContext = context;
  }

  /**
   * @throws IllegalStateException when no context has been set
   */
  public static <T> T getBean(Class<T> type) {
    return context(type).getBean(type);
  }

  /**
   * @throws IllegalStateException when no context has been set
   */
  public static <T> Collection<T> getBeansOfType(Class<T> type) {
    return context(type).getBeansOfType(type).values();
  }

  private static ApplicationContext context(Class<?> type) {
    ApplicationContext context = applicationContext;
    if (context == null) {
      throw new IllegalStateException("No application context; cannot get " + type.getName());
    }
    return context;
  }
}
