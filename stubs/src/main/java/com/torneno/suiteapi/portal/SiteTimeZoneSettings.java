// Stand-in for the platform's site-wide time zone settings.
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.TimeZone;

public class SiteTimeZoneSettings implements Serializable {
  private TimeZone primaryTimeZone;
  private boolean sitewideTimeZone;

  public SiteTimeZoneSettings() {
  }

  public TimeZone getPrimaryTimeZone() {
    return primaryTimeZone;
  }

  public void setPrimaryTimeZone(TimeZone primaryTimeZone) {
    this.primaryTimeZone = primaryTimeZone;
  }

  public boolean isSitewideTimeZone() {
    return sitewideTimeZone;
  }

  public void setSitewideTimeZone(boolean sitewideTimeZone) {
    this.sitewideTimeZone = sitewideTimeZone;
  }
}
