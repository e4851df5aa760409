// Stand-in for the platform's user service interface.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

public interface UserService {
  /** Aligned with the usernames. */
  User[] getUsers(String[] usernames) throws InvalidUserException;
}
