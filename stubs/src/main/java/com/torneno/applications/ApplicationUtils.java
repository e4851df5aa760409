// Stand-in for the platform's application helpers.
package com.torneno.applications;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public class ApplicationUtils {

  /**
   * The user's home application: the default application, as the user may see it.
   */
  public static Application getHomeApplication(ServiceContext sc)
      throws PrivilegeException, ApplicationNotFoundException {
    ApplicationService as = ServiceLocator.getApplicationService(sc);
    return as.getApplication(as.getDefaultApplication());
  }
}
