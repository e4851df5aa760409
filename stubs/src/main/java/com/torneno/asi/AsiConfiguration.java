// Stand-in for the platform's web component configuration (default decorator).
package com.torneno.asi;

import com.torneno.asi.components.common.Decorators.Decorator;
import com.torneno.common.config.AbstractConfiguration;

public class AsiConfiguration extends AbstractConfiguration {

  public AsiConfiguration() {
    super("resources.asi.application");
  }

  public Decorator getDecoratorsDefault() {
    return Decorator.valueOf(getString("decorators.default", Decorator.MAIN.name()));
  }
}
