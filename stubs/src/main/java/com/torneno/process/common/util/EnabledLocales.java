// Stand-in for the platform's access to the site locale settings, with a per-thread cache.
package com.torneno.process.common.util;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

public class EnabledLocales {
  private static final ThreadLocal<SiteLocaleSettings> CACHED = new ThreadLocal<SiteLocaleSettings>();

  /** Reads the settings through the globalization service as administrator. */
  public static SiteLocaleSettings getSiteLocaleSettings() {
    return ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext())
        .getSiteLocaleSettings();
  }

  public static SiteLocaleSettings getCachedSiteLocaleSettings() {
    return CACHED.get();
  }

  public static void setCachedSiteLocaleSettings(SiteLocaleSettings settings) {
    CACHED.set(settings);
  }
}
