// Stand-in for the platform's user profile service interface (the current user's preferences).
package com.torneno.suiteapi.personalization;

public interface UserProfileService {
  /** The current user's preferences; never null. */
  UserPreferences getUserPreferences();

  void setUserPreferences(UserPreferences preferences);
}
