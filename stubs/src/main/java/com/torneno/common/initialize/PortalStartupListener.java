// Stand-in for the platform's start-up: loads the seed data, the Spring context and the portal's configuration objects.
package com.torneno.common.initialize;

import com.torneno.ap2.CalendarConfig;
import com.torneno.ap2.DateTimeConfig;
import com.torneno.ap2.LoadLinkTypes;
import com.torneno.ap2.LoadPortletTypes;
import com.torneno.ap2.LocaleConfig;
import com.torneno.ap2.ProxyInit;
import com.torneno.ap2.UserServiceContextInit;
import com.torneno.ap2.mail.MailSpringConfig;
import com.torneno.ap2.service.ServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.kougar.engine.ContentEngine;
import com.torneno.kougar.engine.SeedData;
import com.torneno.process.analytics2.config.AnalyticsConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Registered before the portlet container's listener. A failure stops the web application, except
 * that a missing portlet types file is only logged.
 */
public class PortalStartupListener implements ServletContextListener {

  private static final Logger LOG = Logger.getLogger(PortalStartupListener.class);

  private static final String PORTLET_TYPES = "/WEB-INF/conf/portlet-types.xml";
  private static final String NAVIGATION_CONFIG = "/WEB-INF/conf/navigation-config.xml";
  /** The uuid the navigation service finds its configuration document by. */
  private static final String NAVIGATION_CONFIG_UUID = "SYSTEM_DOC_NAVIGATION_CONFIG";

  private AnnotationConfigApplicationContext springContext;

  @Override
  public void contextInitialized(ServletContextEvent event) {
    ServletContext context = event.getServletContext();
    try {
      SeedData.ensureLoaded();
      ContentEngine.registerSystemDocument(NAVIGATION_CONFIG_UUID, file(context, NAVIGATION_CONFIG));
      LoadEmailTemplates.load(file(context, "/WEB-INF/conf/email-header.html"), file(context, "/WEB-INF/conf/email-footer.html"));
      springContext = new AnnotationConfigApplicationContext(AppianSharedSpringConfig.class, MailSpringConfig.class,
          ServicesSpringConfig.class);
      ApplicationContextHolder.setApplicationContext(springContext);

      ConfigObjectRepository.load(LocaleConfig.class, context, "/WEB-INF/conf/locales.xml");
      ConfigObjectRepository.load(CalendarConfig.class, context, "/WEB-INF/conf/calendars.xml");
      ConfigObjectRepository.load(DateTimeConfig.class, context);
      ConfigObjectRepository.load(ProxyInit.class, context);
      ConfigObjectRepository.load(UserServiceContextInit.class, context);
      if (context.getResource(PORTLET_TYPES) == null) {
        LOG.error("No " + PORTLET_TYPES + "; no portlet types are registered");
      } else {
        ConfigObjectRepository.load(LoadPortletTypes.class, context, PORTLET_TYPES);
      }
      ConfigObjectRepository.load(LoadLinkTypes.class, context, "/WEB-INF/conf/link-types.xml");
      ConfigObjectRepository.load(AnalyticsConfig.class, context, "analytics.properties");
      LOG.info("Portal started");
    } catch (Exception e) {
      throw new IllegalStateException("The portal could not start", e);
    }
  }

  /** The web application's file, or a temporary copy of it when the application is not unpacked. */
  private static File file(ServletContext context, String path) throws IOException {
    String realPath = context.getRealPath(path);
    if (realPath != null && new File(realPath).isFile()) {
      return new File(realPath);
    }
    try (InputStream in = context.getResourceAsStream(path)) {
      if (in == null) {
        throw new IOException("No " + path + " in the web application");
      }
      File copy = File.createTempFile("portal-", new File(path).getName());
      copy.deleteOnExit();
      Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return copy;
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent event) {
    if (springContext != null) {
      springContext.close();
      ApplicationContextHolder.setApplicationContext(null);
    }
  }
}
