// Stand-in for the platform's engine plumbing: the lock shared by the in-memory engines and the caller of a context.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

final class Engines {

  /** Every engine reads and writes the in-memory state under this lock. */
  static final Object LOCK = new Object();

  private Engines() {
  }

  /** The username the context acts for, or null. */
  static String username(ServiceContext sc) {
    return sc == null || sc.getIdentity() == null ? null : sc.getIdentity().getIdentity();
  }

  /** The context's username, which must name a known user. */
  static String knownUser(ServiceContext sc) {
    String username = username(sc);
    if (!Directory.get().isUser(username)) {
      throw new InvalidUserException("Unknown user: " + username);
    }
    return username;
  }
}
