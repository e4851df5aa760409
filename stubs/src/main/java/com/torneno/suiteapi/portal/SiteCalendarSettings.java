// Stand-in for the platform's site-wide calendar settings.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class SiteCalendarSettings implements Serializable {
  private String primaryCalendarID;
  private boolean sitewideCalendar;

  public SiteCalendarSettings() {
  }

  public String getPrimaryCalendarID() {
    return primaryCalendarID;
  }

  public void setPrimaryCalendarID(String primaryCalendarID) {
    this.primaryCalendarID = primaryCalendarID;
  }

  public boolean isSitewideCalendar() {
    return sitewideCalendar;
  }

  public void setSitewideCalendar(boolean sitewideCalendar) {
    this.sitewideCalendar = sitewideCalendar;
  }
}
