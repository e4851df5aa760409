// Stand-in for the platform's helpers for task (activity) actions.
package com.torneno.process.runtime.framework;

import javax.servlet.http.HttpServletRequest;

public class ActivityActionUtils {

  /** The stand-in analytics are updated synchronously, so there is never a need to wait. */
  public static boolean waitForAnalytics(HttpServletRequest request) {
    return false;
  }
}
