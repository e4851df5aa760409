// Stand-in for the platform's event of a user signing in or out.
package com.torneno.common.event;

import com.torneno.services.ServiceContext;

public class UserEvent {

  private final ServiceContext serviceContext;

  public UserEvent(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  /** The context of the user who signed in or out. */
  public ServiceContext getServiceContext() {
    return serviceContext;
  }
}
