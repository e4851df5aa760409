// Stand-in for the platform's view of the current user's security roles.
package com.torneno.security.auth;

import java.util.Collection;

public interface SecurityContext {

  /** The user's role names, e.g. "designer". */
  Collection<String> getRoles();

  boolean isSysAdmin();
}
