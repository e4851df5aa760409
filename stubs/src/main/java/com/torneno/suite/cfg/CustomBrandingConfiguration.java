// Stand-in for the platform's branding settings, read from custom.properties.
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

public class CustomBrandingConfiguration extends AbstractConfiguration {

  public CustomBrandingConfiguration() {
    super("conf.branding", true);
  }

  public String getSitename() {
    return getString("sitename", "Portal");
  }
}
