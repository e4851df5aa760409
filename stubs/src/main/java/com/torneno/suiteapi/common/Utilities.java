// Stand-in for the platform's small API helpers.
package com.torneno.suiteapi.common;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class Utilities {
  private static final Logger LOG = Logger.getLogger(Utilities.class);
  private static final int TIMEOUT_MS = 10000;

  private Utilities() {
  }

  /**
   * Whether server + contextPath + url answers without an error status, asked with the caller's
   * session cookie. Redirects are not followed and count as existing.
   */
  public static boolean validateURLExistance(String contextPath, String server, String url, String sessionId) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(server + contextPath + url).openConnection();
      conn.setInstanceFollowRedirects(false);
      conn.setConnectTimeout(TIMEOUT_MS);
      conn.setReadTimeout(TIMEOUT_MS);
      if (sessionId != null) {
        conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
      }
      int status = conn.getResponseCode();
      conn.disconnect();
      return status >= 200 && status < 400;
    } catch (Exception e) {
      LOG.debug("Could not reach " + url, e);
      return false;
    }
  }

  public static Long[] getLocalIdsAsLongs(LocalId[] localIds) {
    if (localIds == null) {
      return new Long[0];
    }
    Long[] ids = new Long[localIds.length];
    for (int i = 0; i < localIds.length; i++) {
      ids[i] = localIds[i] == null ? null : localIds[i].getId();
    }
    return ids;
  }
}
