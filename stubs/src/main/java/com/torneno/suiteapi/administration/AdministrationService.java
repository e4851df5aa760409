// Stand-in for the platform's administration console service interface.
package com.torneno.suiteapi.administration;

public interface AdministrationService {
  /** The current user's rights on the administration console. */
  AdminConsolePermissions getPermissionsForAdminConsole();
}
