// Stand-in for the platform's shared Spring configuration of the suite-wide beans.
package com.torneno.common.config;

import com.torneno.ap2.service.GlobalizationServiceFactory;
import com.torneno.ap2.service.GlobalizationServiceImpl;
import com.torneno.common.web.ThreadLocalRequest;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.PasswordConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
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

  /** The context of the user whose request the current thread serves. */
  @Bean
  public ServiceContextProvider serviceContextProvider() {
    return () -> WebServiceContextFactory.getServiceContext(ThreadLocalRequest.get());
  }

  /** The preferences of the user the provider gives, on each call. */
  @Bean
  public UserProfileService userProfileService(ServiceContextProvider serviceContextProvider) {
    return new UserProfileService() {
      @Override
      public UserPreferences getUserPreferences() {
        return ServiceLocator.getUserProfileService(serviceContextProvider.get()).getUserPreferences();
      }

      @Override
      public void setUserPreferences(UserPreferences preferences) {
        ServiceLocator.getUserProfileService(serviceContextProvider.get()).setUserPreferences(preferences);
      }
    };
  }

  /** The project's globalization service, acting for the user the provider gives. */
  @Bean
  public GlobalizationService globalizationService(ServiceContextProvider serviceContextProvider) {
    GlobalizationServiceImpl service = (GlobalizationServiceImpl) GlobalizationServiceFactory.getService();
    service.configureContextSensitiveSingletonService(serviceContextProvider, null);
    return service;
  }
}
