// Stand-in for the platform's sign-in strategy of the portal session.
package com.torneno.security.auth;

public final class AppianPortalSessionAuthenticationStrategy {

  /** The home page id stored in the session when the user may not view any home page. */
  public static final Long NO_HOMEPAGE_PERMISSIONS = Long.valueOf(-1L);

  private AppianPortalSessionAuthenticationStrategy() {
  }
}
