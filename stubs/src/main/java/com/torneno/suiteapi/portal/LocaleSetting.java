// Stand-in for the platform's per-locale site setting (a locale and whether it is enabled).
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Locale;

public class LocaleSetting implements Serializable {
  private Locale locale;
  private boolean enabled;

  public LocaleSetting() {
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
