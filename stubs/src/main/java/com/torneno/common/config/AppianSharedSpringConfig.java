// Stand-in for the platform's shared Spring configuration of the suite-wide beans.
package com.torneno.common.config;

import com.torneno.suite.PasswordConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.uritemplates.UriTemplateScanner;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianSharedSpringConfig {

  @Bean
  public SuiteConfiguration suiteConfiguration() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
  }

  @Bean
  public PasswordConfiguration passwordConfiguration() {
    return ConfigurationFactory.getConfiguration(PasswordConfiguration.class);
  }

  @Bean
  public UriTemplateScanner uriTemplateScanner() {
    return new UriTemplateScanner();
  }
}
