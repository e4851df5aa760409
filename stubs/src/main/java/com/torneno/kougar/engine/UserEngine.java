// Stand-in for the platform's user, user profile and extended user profile engines, for the calling user.
package com.torneno.kougar.engine;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.kougar.engine.Directory.UserRecord;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

public class UserEngine implements UserService, UserProfileService, ExtendedUserProfileService {

  private final ServiceContext sc;
  private final Directory directory = Directory.get();

  public UserEngine(ServiceContext sc) {
    this.sc = sc;
  }

  @Override
  public User[] getUsers(String[] usernames) {
    User[] users = new User[usernames.length];
    for (int i = 0; i < usernames.length; i++) {
      users[i] = directory.getUser(usernames[i]);
      if (users[i] == null) {
        throw new InvalidUserException("Unknown user: " + usernames[i]);
      }
    }
    return users;
  }

  private static UserPreferences copy(UserPreferences preferences) {
    UserPreferences copy = new UserPreferences();
    copy.setLocale(preferences.getLocale());
    copy.setTimeZone(preferences.getTimeZone());
    copy.setCalendarID(preferences.getCalendarID());
    return copy;
  }

  /** Unset preferences are null (the site's settings apply). */
  @Override
  public UserPreferences getUserPreferences() {
    String username = Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      return copy(directory.users.get(username).preferences);
    }
  }

  @Override
  public void setUserPreferences(UserPreferences preferences) {
    String username = Engines.knownUser(sc);
    synchronized (Engines.LOCK) {
      UserRecord record = directory.users.get(username);
      record.preferences = copy(preferences);
    }
  }

  @Override
  public boolean isSystemAdministrator() {
    return directory.isSystemAdministrator(Engines.knownUser(sc));
  }
}
