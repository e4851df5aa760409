// Stand-in for the platform's configuration of access to the process services.
package com.torneno.services;

public class ProcessKougarServiceConfig {
  private static final ProcessKougarServiceConfig CONFIG = new ProcessKougarServiceConfig();

  public static ProcessKougarServiceConfig getConfig() {
    return CONFIG;
  }

  /** The process services are open to any context that names a user. */
  public boolean canAccess(ServiceContext sc) {
    return sc != null && sc.getIdentity() != null && sc.getIdentity().getIdentity() != null;
  }
}
