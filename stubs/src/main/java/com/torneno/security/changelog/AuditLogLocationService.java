// Stand-in for the platform's record of where in the product an audited change is made; no audit log is kept here.
package com.torneno.security.changelog;

public final class AuditLogLocationService {

  /** Where a change is made. */
  public enum Location {
    OBJECT_CREATION
  }

  /** Work run under a location. */
  public interface LocationRunnable {
    void run() throws Exception;
  }

  private AuditLogLocationService() {
  }

  /** Runs the work; its exceptions pass through. */
  public static void runWithLocation(Location location, LocationRunnable work) throws Exception {
    work.run();
  }
}
