// Stand-in for the platform's reader of the current user's roles from Spring Security.
package com.torneno.security.auth;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The roles are the authorities of the current Authentication, without any "ROLE_" prefix;
 * "designer" marks designers and "sysadmin" system administrators.
 */
public final class SpringSecurityContextHelper {

  private static final String ROLE_PREFIX = "ROLE_";
  private static final String DESIGNER = "designer";
  private static final String SYS_ADMIN = "sysadmin";

  private SpringSecurityContextHelper() {
  }

  /** The current user's roles; none when nobody is signed in. */
  public static SecurityContext getCurrentSecurityContext() {
    final Set<String> roles = new LinkedHashSet<String>();
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication != null && authentication.getAuthorities() != null) {
      for (GrantedAuthority authority : authentication.getAuthorities()) {
        String role = authority.getAuthority();
        if (role != null) {
          roles.add(role.startsWith(ROLE_PREFIX) ? role.substring(ROLE_PREFIX.length()) : role);
        }
      }
    }
    return new SecurityContext() {
      @Override
      public Collection<String> getRoles() {
        return Collections.unmodifiableSet(roles);
      }

      @Override
      public boolean isSysAdmin() {
        return roles.contains(SYS_ADMIN);
      }
    };
  }

  public static boolean isCurrentUserDesigner() {
    return getCurrentSecurityContext().getRoles().contains(DESIGNER);
  }
}
