package com.torneno.ap2.portal;

import com.torneno.process.common.util.EnabledLocales;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

/**
 * Interface for providers that fetch SiteLocaleSettings.
 * Also provides a basic (non caching) impl.
 */
public interface SiteLocaleSettingsProvider
{
  /**
   * Fetches the SiteLocaleSettings for the current tenant.
   * <p>Implementations doing caching must ensure cache consistency (ie, invalidation upon update, etc.)
   * @return the SiteLocaleSettings for the current tenant.
   */
  SiteLocaleSettings get();
  
  /**
   * Holds no state of its own; each get() calls EnabledLocales.getSiteLocaleSettings().
   */
  public static class SiteLocaleSettingsProviderImpl implements SiteLocaleSettingsProvider
  {
    @Override
    public SiteLocaleSettings get()
    {
      return EnabledLocales.getSiteLocaleSettings();
    }
  }

}
