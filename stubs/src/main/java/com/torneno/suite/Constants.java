// Stand-in for the platform's suite-wide constants.
package com.torneno.suite;

public final class Constants {

  /** The web application's context name, without slashes. */
  public static final String APPLICATION_CONTEXT = "suite";

  /** The root that relative links of the suite are resolved against. */
  public static final String LINK_ROOT = "/" + APPLICATION_CONTEXT + "/";

  private Constants() {
  }
}
