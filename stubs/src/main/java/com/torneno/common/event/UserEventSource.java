// Stand-in for the platform's source of sign-in and sign-out events.
package com.torneno.common.event;

import com.torneno.services.ServiceContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public final class UserEventSource {

  private static final Logger LOG = Logger.getLogger(UserEventSource.class);
  private static final UserEventSource INSTANCE = new UserEventSource();

  private final List<AbstractUserEventListener> listeners = new CopyOnWriteArrayList<AbstractUserEventListener>();

  private UserEventSource() {
  }

  public static UserEventSource getInstance() {
    return INSTANCE;
  }

  public void addListener(AbstractUserEventListener listener) {
    listeners.add(listener);
  }

  /** Tells every listener that the user of the context signed in. */
  public void fireLogin(ServiceContext serviceContext) {
    UserEvent event = new UserEvent(serviceContext);
    for (AbstractUserEventListener listener : listeners) {
      try {
        listener.onLogin(event);
      } catch (RuntimeException e) {
        LOG.error("User event listener failed on login", e);
      }
    }
  }

  /** Tells every listener that the user of the context signed out. */
  public void fireLogout(ServiceContext serviceContext) {
    UserEvent event = new UserEvent(serviceContext);
    for (AbstractUserEventListener listener : listeners) {
      try {
        listener.onLogout(event);
      } catch (RuntimeException e) {
        LOG.error("User event listener failed on logout", e);
      }
    }
  }
}
