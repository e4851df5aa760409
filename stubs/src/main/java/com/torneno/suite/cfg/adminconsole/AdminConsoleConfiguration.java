// Stand-in for the platform's interface of configurations that have settings administered in the admin console.
package com.torneno.suite.cfg.adminconsole;

public interface AdminConsoleConfiguration {

  AdministeredConfiguration getAdministeredConfiguration();
}
