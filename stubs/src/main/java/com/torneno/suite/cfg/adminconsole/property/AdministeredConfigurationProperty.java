// Stand-in for the platform's description of one admin-console setting: its key and default.
package com.torneno.suite.cfg.adminconsole.property;

public class AdministeredConfigurationProperty<T> {

  private final String key;
  private final T defaultValue;
  /** Whether the setting is shown in the admin console. */
  private final boolean visible;

  public AdministeredConfigurationProperty(String key, T defaultValue, boolean visible) {
    this.key = key;
    this.defaultValue = defaultValue;
    this.visible = visible;
  }

  public String getKey() {
    return key;
  }

  public T getDefaultValue() {
    return defaultValue;
  }
}
