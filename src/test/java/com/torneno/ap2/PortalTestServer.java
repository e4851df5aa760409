/*
 * Starts a Jetty server running the portal web application from src/main/webapp under /suite, with
 * JSP support, and hands its base URL to the tests. The first call to baseUrl starts it, later
 * calls return the cached URL, and a shutdown hook stops it when the JVM ends.
 */
package com.torneno.ap2;

import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the portal web application once per test run, on a free loopback port.
 */
public final class PortalTestServer {

  /**
   * Null until the server has started; read and written only under the class lock of baseUrl.
   */
  private static String baseUrl;

  private PortalTestServer() {
  }

  /**
   * The base URL of the running portal, e.g. http://127.0.0.1:PORT/suite, starting it on first use.
   */
  public static synchronized String baseUrl() throws Exception {
    if (baseUrl == null) {
      Server server = new Server();
      ServerConnector connector = new ServerConnector(server);
      connector.setHost("127.0.0.1");
      // Port 0 lets the system pick a free port, read back after start through getLocalPort.
      connector.setPort(0);
      server.addConnector(connector);

      WebAppContext webapp = new WebAppContext();
      webapp.setContextPath("/suite");
      // A relative path, so the tests must run with the project root as the working directory.
      webapp.setResourceBase("src/main/webapp");
      // Classes are looked up in the test class loader before the webapp's own, so the webapp and
      // the tests share the same loaded classes.
      webapp.setParentLoaderPriority(true);
      // Limits the container jars scanned for tag libraries and similar resources to those whose
      // names contain jstl, struts, taglibs or sitemesh.
      webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
          ".*/[^/]*(jstl|struts|taglibs|sitemesh)[^/]*\\.jar$");
      webapp.setAttribute("org.eclipse.jetty.containerInitializers",
          Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
      webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
      webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
      server.setHandler(webapp);
      server.start();
      // The server can start even though the webapp failed to deploy; this turns that failure into
      // an exception instead of error pages later.
      if (webapp.getUnavailableException() != null) {
        throw new IllegalStateException(webapp.getUnavailableException());
      }
      baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/suite";
      // Stops the server when the JVM ends, as nothing else here stops it; a failed stop is
      // ignored.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        try {
          server.stop();
        } catch (Exception e) {
          // the JVM is ending anyway
        }
      }));
    }
    return baseUrl;
  }
}
