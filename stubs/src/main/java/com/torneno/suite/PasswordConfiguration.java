// Stand-in for the platform's store of the passwords the server uses, read from custom.properties.
package com.torneno.suite;

import com.torneno.common.config.AbstractConfiguration;

public class PasswordConfiguration extends AbstractConfiguration {

  public PasswordConfiguration() {
    super("conf.password", true);
  }

  /** The SMTP password, or null when none is set. */
  public String getSmtpPassword() {
    return getString("smtp", null);
  }
}
