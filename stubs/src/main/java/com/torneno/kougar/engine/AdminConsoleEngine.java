// Stand-in for the platform's administration console engine: system administrators view and edit it.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.administration.AdminConsolePermissions;
import com.torneno.suiteapi.administration.AdministrationService;

public class AdminConsoleEngine implements AdministrationService {

  private final String user;

  public AdminConsoleEngine(ServiceContext sc) {
    this.user = Engines.username(sc);
  }

  @Override
  public AdminConsolePermissions getPermissionsForAdminConsole() {
    boolean admin = Directory.get().isSystemAdministrator(user);
    return new AdminConsolePermissions(admin, admin);
  }
}
