// Stand-in for the platform's plain time zone value handed to the back-end services.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class BackendTimeZoneSimple implements Serializable {
  private String timeZoneId;

  public BackendTimeZoneSimple() {
  }

  public BackendTimeZoneSimple(String timeZoneId) {
    this.timeZoneId = timeZoneId;
  }

  public String getTimeZoneId() {
    return timeZoneId;
  }

  public void setTimeZoneId(String timeZoneId) {
    this.timeZoneId = timeZoneId;
  }
}
