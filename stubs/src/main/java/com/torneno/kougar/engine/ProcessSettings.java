// Stand-in for the process engines' site settings: the site languages and time zone the portal tells them.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

/**
 * No process engine runs yet; the locator joins this to the process service interfaces, so they
 * accept the settings the portal pushes to them and refuse every other call.
 */
public class ProcessSettings {

  private static SiteLocaleSettings siteLocaleSettings;
  private static BackendTimeZoneSimple timeZone;

  public void setSiteLocaleSettings(SiteLocaleSettings settings) {
    synchronized (Engines.LOCK) {
      siteLocaleSettings = settings;
    }
  }

  public void setTimeZone(BackendTimeZoneSimple zone) {
    synchronized (Engines.LOCK) {
      timeZone = zone;
    }
  }
}
