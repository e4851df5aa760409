// Stand-in for the platform's per-locale display format bean.
package com.torneno.suiteapi.expression;

import java.util.Locale;

public class LocaleDisplayFormat {
  private Locale locale;
  private String formatName;
  private String formatValue;

  public LocaleDisplayFormat() {
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public String getFormatName() {
    return formatName;
  }

  public void setFormatName(String formatName) {
    this.formatName = formatName;
  }

  public String getFormatValue() {
    return formatValue;
  }

  public void setFormatValue(String formatValue) {
    this.formatValue = formatValue;
  }
}
