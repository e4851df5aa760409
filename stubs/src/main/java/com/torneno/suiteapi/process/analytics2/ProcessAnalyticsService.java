// Stand-in for the platform's process analytics (reports) service interface.
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

public interface ProcessAnalyticsService {

  ProcessReport getProcessReport(Long reportId) throws PrivilegeException;

  int getMyTaskCount();

  ProcessReport[] getMyProcessViews();

  ProcessReport[] getMyTaskViews();

  void setSiteLocaleSettings(SiteLocaleSettings settings);

  void setTimeZone(BackendTimeZoneSimple timeZone);
}
