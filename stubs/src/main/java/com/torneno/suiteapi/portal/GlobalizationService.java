// Stand-in for the platform's globalization service interface (site language, time zone and calendar).
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface GlobalizationService {
  SiteLocaleSettings getSiteLocaleSettings();

  void setSiteLocaleSettings(SiteLocaleSettings settings) throws PrivilegeException;

  SiteTimeZoneSettings getSiteTimeZoneSettings();

  void setSiteTimeZoneSettings(SiteTimeZoneSettings settings);

  SiteCalendarSettings getSiteCalendarSettings();

  void setSiteCalendarSettings(SiteCalendarSettings settings);
}
