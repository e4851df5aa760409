// Stand-in for the platform's extended user profile service (fetched by name from the service locator).
package com.torneno.ag;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

public interface ExtendedUserProfileService {

  /**
   * Whether the service's user is a system administrator.
   */
  boolean isSystemAdministrator() throws InvalidUserException;
}
