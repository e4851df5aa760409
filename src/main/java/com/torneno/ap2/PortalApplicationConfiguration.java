/*
 * Reads portal application settings from a named resource bundle through AbstractConfiguration,
 * with a default for each key, and builds display strings from them. The portal info is the
 * branding site name, a slash and the version; the consumer agent and consumer name reuse it, and
 * the default window title combines the same two parts.
 */
package com.torneno.ap2;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.CustomBrandingConfiguration;

import java.util.Calendar;

public class PortalApplicationConfiguration extends AbstractConfiguration {

  public PortalApplicationConfiguration() {
    super("resources.appian.ap.application");
  }
  
  /**
   * Returns "appname/version"
   * @return "appname/version"
   */
  public String getPortalInfo() {
    return getAppname() + "/" + getVersion();
  }
  
  public String getConsumerAgent() {
    return getPortalInfo();
  }
  
  public String getConsumerName() {
    return getPortalInfo();
  }
  
  public boolean isDemo() {
    // Reads the underlying configuration directly and falls back to false.
    return getConfiguration().getBoolean("appian.ap.isdemo", false);
  }
  
  /**
   * Returns the site name of the custom branding configuration.
   *
   * @deprecated use the custom branding configuration instead.
   */
  @Deprecated
  public String getAppname() {
    // The site name comes from the branding configuration, not from this bundle.
    return ((CustomBrandingConfiguration) ConfigurationFactory.getConfiguration(CustomBrandingConfiguration.class)).getSitename();
  }
  
  public String getVersion() {
    return getString("appian.ap.version", "16.2");
  }
  
  public String getWindowBaseTitle() {
    return getString("appian.ap.window.basetitle", getAppname() + " " + getVersion());
  }
  
  public String getGinotice() {
    return getString("appian.ap.ginotice", "Components of the user interface provided by General Interface Corp.");
  }
  
  public String getCopyright() {
    return String.format(getString("appian.ap.copyright", "\u00A9%2$s %3$s"), getVersion(), getCopyrightYear(), getAppianName());
  }
  
  public String getCopyrightYear() {
    // The default range ends at the current calendar year, worked out on each call.
    return getString("appian.ap.copyrightYear", "2003-" + Calendar.getInstance().get(Calendar.YEAR));
  }
  
  public String getAppianName() {
    return getString("appian.ap.appianName", "Example Software Inc.");
  }
  
  public int getGlobalSearchResultsSize() {
    return getInt("appian.ap.globalsearch.results.size", 20);
  }
  
  public boolean isUseBundleCache() {
    return getConfiguration().getBoolean("useBundleCache", true);
  }
}
