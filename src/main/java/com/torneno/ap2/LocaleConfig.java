package com.torneno.ap2;

import com.torneno.common.config.ConfigObject;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.util.JAXBUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

/**
 * Configuration object that loads locale and site settings.
 */
public class LocaleConfig extends ConfigObject
{
  private static final Logger LOG = Logger.getLogger(LocaleConfig.class);
  /**
   * Insertion order is kept. parse fills this set, and finish appends the bootstrap locale if it
   * is absent. Duplicates collapse.
   */
  private final Set<Locale> configuredLocales = new LinkedHashSet<Locale>();
  private final GlobalizationService globalizationService;
  private final Locale bootstrapLocale;
  private Set<Locale> supportedLocales;
  private SiteLocaleSettings siteLocaleSettings;
  
  /**
   * Starts with an empty supported set. It stays empty until finish replaces it.
   */
  public LocaleConfig() {
    this(null,
         ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext()),
         ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale());
  }

  public LocaleConfig(Set<Locale> supportedLocales, GlobalizationService globalizationService, Locale bootstrapLocale) {
    // A null argument becomes an empty set. The argument is copied, so later changes to the
    // caller's set do not show here.
    this.supportedLocales = new LinkedHashSet<Locale>(supportedLocales != null ? supportedLocales : Collections.<Locale>emptySet());
    this.globalizationService = globalizationService;
    this.bootstrapLocale = bootstrapLocale;
  }

  public static Locale getBootstrapLocale() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale();
  }

  @Override public void parse(InputStream resource) throws Exception {
    List<Locale> configLocales = ((Locales) JAXBUtils.unmarshal(resource, Locales.class)).getLocales();
    // Configured codes that NumberFormat and DateFormat do not both provide are dropped without a
    // log entry. Repeated calls accumulate into the set.
    configuredLocales.addAll(ListUtils.intersection(getAvailableSystemLocales(), configLocales));
  }
  
  /**
   * Get supported locale list, combined from the configured locales and the site locale settings.
   * @return the supported locales
   */
  public Set<Locale> getSupportedLocales() {
    return supportedLocales;
  }
  
  /**
   * Add an entry to the list of supported locales. Should only be used by unit tests to affect the
   * initial cached locales in {@link com.torneno.common.I18nUtils#addEnabledLocalesToSession(javax.servlet.http.HttpSession)}
   * @param locale the locale to add
   */
  @VisibleForTesting
  public void addLocale(Locale locale)
  {
      // The field is replaced rather than changed in place, because after finish it holds an
      // unmodifiable set.
      Set<Locale> temp = Sets.newLinkedHashSet(supportedLocales);
      temp.add(locale);
      supportedLocales = Collections.unmodifiableSet(temp);

  }

  @Override
  public void finish() throws Exception {

    // The settings returned here are dereferenced straight away, so the service must not return
    // null.
    SiteLocaleSettings dbSiteLocaleSettings = globalizationService.getSiteLocaleSettings();

    Locale dbPrimaryLocale = dbSiteLocaleSettings.getPrimaryLocale();
    boolean dbIsSitewideLocale = dbSiteLocaleSettings.isSitewideLocale();
    LocaleSetting[] dbLocaleSettings = dbSiteLocaleSettings.getLocaleSettings();

    // Make sure bootstrap locale is present in the list of configured locales.
    if(!configuredLocales.contains(bootstrapLocale)) {
      // The bootstrap locale is added last, so it follows every locale read from the files.
      configuredLocales.add(bootstrapLocale);
      LOG.warn("The defined bootstrap locale (" + bootstrapLocale + ") was not present in the list " +
               "of configured locales read from the configuration files. ");
    }

    // Fall back to the bootstrap locale when the database has no primary locale.
    boolean isSitewideLocale = dbIsSitewideLocale;
    Locale primaryLocale = dbPrimaryLocale;

    // With no stored primary, the bootstrap locale becomes primary and sitewide mode is forced
    // off.
    if(primaryLocale == null) {
      primaryLocale = bootstrapLocale;
      isSitewideLocale = false;
    }

    List<LocaleSetting> localeSettingsList = new ArrayList<LocaleSetting>();
    List<Locale> localesInLocaleSettingsList = new ArrayList<Locale>();

    // Combine reported locales from the database with configured locales.
    // Make sure the primary locale is enabled: each LocaleSetting from the
    // database whose locale equals the primary locale is set to enabled.
    if(dbLocaleSettings != null) {
      // Stored settings come first, in stored order. The stored objects themselves are changed,
      // and entries with a null locale are still kept.
      for(int i = 0; i < dbLocaleSettings.length; i++) {
        LocaleSetting dbLocaleSetting = dbLocaleSettings[i];
        Locale dbLocale = dbLocaleSetting.getLocale();
        if(dbLocale != null && dbLocale.equals(primaryLocale))
          dbLocaleSetting.setEnabled(true);

        localeSettingsList.add(dbLocaleSetting);
        localesInLocaleSettingsList.add(dbLocale);
      }
    }
    Set<Locale> xmlSupportedLocales = configuredLocales;
    for(Locale xmlLocale : xmlSupportedLocales) {
      // Locales already stored are skipped, so their stored enabled flag wins. Example: stored [fr
      // disabled], configured [en_US, fr], primary en_US gives fr disabled, then en_US enabled.
      if(!localesInLocaleSettingsList.contains(xmlLocale)) {
        LocaleSetting xmlLocaleSetting = new LocaleSetting();
        xmlLocaleSetting.setLocale(xmlLocale);

        // Set enabled to true for primary locales, false for all other defaults.
        xmlLocaleSetting.setEnabled(xmlLocale.equals(primaryLocale));

        localeSettingsList.add(xmlLocaleSetting);
        localesInLocaleSettingsList.add(xmlLocale);
      }
    }

    // Convert ArrayList to array:
    LocaleSetting[] localeSettings = localeSettingsList.toArray(new LocaleSetting[localeSettingsList.size()]);

    // Only the supported set falls back to US. The settings array stays empty in that case.
    if(localesInLocaleSettingsList == null || localesInLocaleSettingsList.isEmpty())
      localesInLocaleSettingsList = Collections.singletonList(Locale.US);
    supportedLocales = Collections.unmodifiableSet(new LinkedHashSet<Locale>(localesInLocaleSettingsList));

    siteLocaleSettings = new SiteLocaleSettings();
    siteLocaleSettings.setPrimaryLocale(primaryLocale);
    siteLocaleSettings.setSitewideLocale(isSitewideLocale);
    siteLocaleSettings.setLocaleSettings(localeSettings);
    // The combined settings overwrite what the service holds.
    globalizationService.setSiteLocaleSettings(siteLocaleSettings);
  }

  /**
   * Identify the set of locales installed on this system, the ones in both NumberFormat and DateFormat.
   * @return the locales available to both formats
   */
  private List<Locale> getAvailableSystemLocales() {
    // A locale counts as installed only if both formatters support it.
    List<Locale> numberLocales = Arrays.asList(NumberFormat.getAvailableLocales());
    List<Locale> dateLocales = Arrays.asList(DateFormat.getAvailableLocales());
    return ListUtils.intersection(numberLocales, dateLocales);
  }

  /**
   * JAXB maps this class to the root element of the locale file. Each locale-code element becomes
   * one list entry.
   */
  @XmlRootElement
  public static class Locales
  {
    private List<Locale> locales = new ArrayList<Locale>();

    @XmlElement(name = "locale-code")
    @XmlJavaTypeAdapter(LocaleXmlAdapter.class)
    public List<Locale> getLocales()
    {
      return locales;
    }

    public void setLocales(List<Locale> locales)
    {
      this.locales = locales;
    }
  }
}
