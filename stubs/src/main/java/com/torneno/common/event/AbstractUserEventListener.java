// Stand-in for the platform's listener of users signing in and out.
package com.torneno.common.event;

public abstract class AbstractUserEventListener {

  public void onLogin(UserEvent event) {
  }

  public void onLogout(UserEvent event) {
  }
}
