/*
 * Reads and writes site locale, time zone and calendar settings through the portal
 * AdministrationService, caching what it reads. Locale settings are cached through EnabledLocales,
 * while time zone and calendar settings live in one static cache shared by every instance. Their
 * getters fill the cache on a miss, and their setters write to the backend and then drop the key;
 * the locale setter instead caches the new value before writing. Locale and time zone changes also
 * go to the process services when ProcessKougarServiceConfig grants access.
 * configureContextSensitiveSingletonService must run first, since every backend call takes its
 * context from the provider.
 */
package com.torneno.ap2.service;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheManager;
import com.torneno.process.common.util.EnabledLocales;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ProcessKougarServiceConfig;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

public class GlobalizationServiceImpl implements GlobalizationService {
  public static final String GLOBALIZATION_SERVICE_BASE = "globalization-service";

  protected String getServiceBaseName() {
    return GLOBALIZATION_SERVICE_BASE;
  }

  private ServiceContextProvider serviceContextProvider;

  public void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider authorizationInterceptorProvider) {
    this.serviceContextProvider = scp;
  }

  static final String GLOBALIZATION_CACHE_KEY = "globalization";
  /**
   * Created once when the class loads and shared across instances; the two key constants below
   * index into it.
   */
  private static Cache globalizationCache = CacheManager.getInstance().getCacheFactory().createCache(GLOBALIZATION_CACHE_KEY);
  static final String SITE_TIME_ZONE_KEY = "timezone";
  static final String SITE_CALENDAR_KEY = "calendar";

  @Override
  public SiteLocaleSettings getSiteLocaleSettings() {
    // Thread local cache of the site locale settings
    SiteLocaleSettings sls = EnabledLocales.getCachedSiteLocaleSettings();
    // A cached value skips the backend call entirely.
    if (sls != null) {
      return sls;
    }
    AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContextProvider.get());
    sls = as.getSiteLocaleSettings();
    // Stores the fetched settings so later calls skip the AdministrationService lookup.
    EnabledLocales.setCachedSiteLocaleSettings(sls);
    return sls;
  }

  @Override
  public void setSiteLocaleSettings(SiteLocaleSettings settings) throws PrivilegeException {
    // The cache is updated before the backend writes, so subsequent getSiteLocaleSettings calls
    // return these settings directly.
    EnabledLocales.setCachedSiteLocaleSettings(settings);

    ServiceContext serviceContext = serviceContextProvider.get();
    AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContext);
    as.setSiteLocaleSettings(settings);

    // The process execution, design and analytics services receive the same settings only when the
    // process engine config grants this context access.
    if (ProcessKougarServiceConfig.getConfig().canAccess(serviceContext)) {
      ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(serviceContext);
      pes.setSiteLocaleSettings(settings);

      ProcessDesignService pds = ServiceLocator.getProcessDesignService(serviceContext);
      pds.setSiteLocaleSettings(settings);

      ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(serviceContext);
      pas.setSiteLocaleSettings(settings);
    }
  }

  @Override
  public SiteTimeZoneSettings getSiteTimeZoneSettings() {
    SiteTimeZoneSettings stzs = (SiteTimeZoneSettings) globalizationCache.get(SITE_TIME_ZONE_KEY);
    if (stzs == null) {
      AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContextProvider.get());
      stzs = as.getSiteTimeZoneSettings();
      // Cache fill on a miss; the entry stays until setSiteTimeZoneSettings removes it.
      globalizationCache.put(SITE_TIME_ZONE_KEY, stzs);
    }
    return stzs;
  }

  @Override
  public void setSiteTimeZoneSettings(SiteTimeZoneSettings timezoneSettings) {
    AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContextProvider.get());
    as.setSiteTimeZoneSettings(timezoneSettings);
    // Evicting after the write means the next read reloads from the backend instead of returning
    // the old value.
    globalizationCache.remove(SITE_TIME_ZONE_KEY);
  }

  @Override
  public SiteCalendarSettings getSiteCalendarSettings() {
    SiteCalendarSettings scs = (SiteCalendarSettings) globalizationCache.get(SITE_CALENDAR_KEY);
    if (scs == null) {
      AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContextProvider.get());
      scs = as.getSiteCalendarSettings();
      globalizationCache.put(SITE_CALENDAR_KEY, scs);
    }
    return scs;

  }

  @Override
  public void setSiteCalendarSettings(SiteCalendarSettings siteCalendarSettings) {
    AdministrationService as = ServiceLocator.getPortalAdministrationService(serviceContextProvider.get());
    as.setSiteCalendarSettings(siteCalendarSettings);
    // Same evict-after-write pattern as the time zone setter.
    globalizationCache.remove(SITE_CALENDAR_KEY);
  }

  /**
   * Pushes the time zone to the process services when accessible and always to the discussion
   * metadata service; neither the globalization cache nor the AdministrationService is touched.
   */
  public void setTimeZone(BackendTimeZoneSimple tz) {
    ServiceContext serviceContext = serviceContextProvider.get();
    if (ProcessKougarServiceConfig.getConfig().canAccess(serviceContext)) {
      ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(serviceContext);
      pes.setTimeZone(tz);
      ProcessDesignService pds = ServiceLocator.getProcessDesignService(serviceContext);
      pds.setTimeZone(tz);

      ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(serviceContext);
      pas.setTimeZone(tz);

    }

    DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);
    dmcs.setTimeZone(tz);
  }

}
