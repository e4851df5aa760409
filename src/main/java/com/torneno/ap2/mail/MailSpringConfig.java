/*
 * Lazily declares the mail beans for Spring: the mail configuration taken from
 * ConfigurationFactory, a DkimSignerFactory built from certificate, PEM, mail and suite settings,
 * and a MailSigner that uses that factory. Spring supplies each method's parameters from the
 * context, which includes the imported SSL and shared configurations.
 */
package com.torneno.ap2.mail;

import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.security.ssl.CertificateService;
import com.torneno.security.ssl.PEMProcessor;
import com.torneno.security.ssl.SslSpringConfig;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;

@Configuration
@Lazy
@Import({SslSpringConfig.class, AppianSharedSpringConfig.class})
public class MailSpringConfig {

  @Bean
  public MailHandlerConfiguration mailHandlerConfiguration() {
    // The bean is the instance ConfigurationFactory returns, not one constructed here.
    return ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class);
  }

  @Bean
  public DkimSignerFactory dkimSignerFactory(CertificateService certificateService, PEMProcessor pemProcessor,
          MailHandlerConfiguration mailHandlerConfiguration, SuiteConfiguration suiteConfiguration) {
    return new DkimSignerFactory(certificateService, pemProcessor, mailHandlerConfiguration, suiteConfiguration);
  }

  @Bean
  public MailSigner mailSigner(DkimSignerFactory dkimSignerFactory) {
    return new MailSigner(dkimSignerFactory);
  }
}
