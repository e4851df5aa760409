// Stand-in for the platform's site-wide language settings.
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Locale;

public class SiteLocaleSettings implements Serializable {
  private Locale primaryLocale;
  private boolean sitewideLocale;
  private LocaleSetting[] localeSettings = new LocaleSetting[0];

  public SiteLocaleSettings() {
  }

  public Locale getPrimaryLocale() {
    return primaryLocale;
  }

  public void setPrimaryLocale(Locale primaryLocale) {
    this.primaryLocale = primaryLocale;
  }

  public boolean isSitewideLocale() {
    return sitewideLocale;
  }

  public void setSitewideLocale(boolean sitewideLocale) {
    this.sitewideLocale = sitewideLocale;
  }

  public LocaleSetting[] getLocaleSettings() {
    return localeSettings;
  }

  public void setLocaleSettings(LocaleSetting[] localeSettings) {
    this.localeSettings = localeSettings;
  }
}
