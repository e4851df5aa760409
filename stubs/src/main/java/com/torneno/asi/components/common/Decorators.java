// Stand-in for the platform's page decorator selection (by request attribute or URL extension).
package com.torneno.asi.components.common;

import javax.servlet.http.HttpServletRequest;

public class Decorators {

  public static final String DECORATOR_ATTRIBUTE = Decorators.class.getName() + ".decorator";
  public static final String BACKGROUND_TARGET_ATTRIBUTE = Decorators.class.getName() + ".backgroundTarget";

  public enum Decorator {
    MAIN(".do"),
    BACKGROUND(".bg"),
    NONE(".none");

    private final String extension;

    Decorator(String extension) {
      this.extension = extension;
    }

    public String getExtension() {
      return extension;
    }
  }

  public static void setDecorator(HttpServletRequest request, Decorator decorator) {
    request.setAttribute(DECORATOR_ATTRIBUTE, decorator);
  }

  /**
   * The decorator set on the request, else the one whose extension ends the servlet path, else MAIN.
   */
  public static Decorator getDecorator(HttpServletRequest request) {
    Object set = request.getAttribute(DECORATOR_ATTRIBUTE);
    if (set instanceof Decorator) {
      return (Decorator) set;
    }
    String path = request.getServletPath();
    if (path != null) {
      for (Decorator d : Decorator.values()) {
        if (path.endsWith(d.getExtension())) {
          return d;
        }
      }
    }
    return Decorator.MAIN;
  }

  public static void setBackgroundTarget(HttpServletRequest request, String target) {
    request.setAttribute(BACKGROUND_TARGET_ATTRIBUTE, target);
  }
}
