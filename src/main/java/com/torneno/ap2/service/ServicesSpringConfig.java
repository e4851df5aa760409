/*
 * Spring configuration that registers one bean, a UserPreferencesReaction built from the service
 * context provider, user profile service and globalization service that Spring injects into the
 * factory method.
 */
package com.torneno.ap2.service;

import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServicesSpringConfig {

  @Bean
  UserPreferencesReaction userPreferencesReaction(ServiceContextProvider serviceContextProvider,
      UserProfileService userProfileService, GlobalizationService globalizationService) {
    return new UserPreferencesReaction(serviceContextProvider, userProfileService, globalizationService);
  }

}
