package com.torneno.ap2.p.jsr168.pluto;

import com.torneno.ap2.PortalApplicationConfiguration;
import com.torneno.ap2.p.jsr168.Constants;
import com.torneno.ap2.p.jsr168.PortletContainerRequest;
import com.torneno.ap2.p.jsr168.PortletRequestData;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletSecurityException;
import javax.portlet.WindowState;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.pluto.PortletContainer;
import org.apache.pluto.PortletContainerException;
import org.apache.pluto.PortletContainerFactory;
import org.apache.pluto.PortletWindow;
import org.apache.pluto.RequiredContainerServices;
import org.apache.pluto.spi.PortalCallbackService;
import org.apache.pluto.spi.PortletURLProvider;
import org.apache.pluto.spi.ResourceURLProvider;

/**
 * Creates the one Pluto portlet container of the web application when the application starts, and
 * destroys it when the application stops; it must be registered as a listener in web.xml. The
 * portal tells the container about its context, and the container asks the portal for the URLs
 * that portlets put into their markup.
 */
public class PortletContainerManager implements ServletContextListener {

  private static final Logger LOG = Logger.getLogger(PortletContainerManager.class);

  private static final String CONTAINER_NAME = "Portal JSR-168 Portlet Container";

  private static PortletContainer _container = null;

  /**
   * @return the initialized portlet container
   * @throws IllegalStateException when the web application has not started the container
   */
  public static synchronized PortletContainer getPortletContainer() {
    if (_container == null) {
      throw new IllegalStateException("The JSR-168 portlet container is not initialized. "
          + PortletContainerManager.class.getName()
          + " must be registered as a listener in web.xml.");
    }
    return _container;
  }

  public void contextInitialized(ServletContextEvent event_) {
    LOG.info("Initializing the JSR-168 portlet container...");
    try {
      PortletContainer container = PortletContainerFactory.getInstance().createContainer(
          CONTAINER_NAME, new PortalContainerServices());
      container.init(event_.getServletContext());
      synchronized (PortletContainerManager.class) {
        _container = container;
      }
      LOG.info("The JSR-168 portlet container is initialized.");
    } catch (PortletContainerException e) {
      LOG.error("The JSR-168 portlet container could not be initialized.", e);
    }
  }

  public void contextDestroyed(ServletContextEvent event_) {
    PortletContainer container;
    synchronized (PortletContainerManager.class) {
      container = _container;
      _container = null;
    }
    if (container != null) {
      try {
        container.destroy();
      } catch (PortletContainerException e) {
        LOG.error("The JSR-168 portlet container could not be destroyed.", e);
      }
    }
  }

  /**
   * Returns the request data the portal passed to the container with the given request, which
   * is a PortletContainerRequest or wraps one.
   */
  static PortletRequestData getPortletRequestData(HttpServletRequest q_) {
    ServletRequest q = q_;
    while (q instanceof ServletRequestWrapper) {
      if (q instanceof PortletContainerRequest) {
        return ((PortletContainerRequest) q).getPortletRequestData();
      }
      q = ((ServletRequestWrapper) q).getRequest();
    }
    throw new IllegalStateException("The request did not come from the portal: " + q_);
  }

  private static class PortalContainerServices implements RequiredContainerServices {

    private PortalContext _portalContext = new PortalContextImpl();

    private PortalCallbackService _portalCallbackService = new PortalCallbackServiceImpl();

    public PortalContext getPortalContext() {
      return _portalContext;
    }

    public PortalCallbackService getPortalCallbackService() {
      return _portalCallbackService;
    }
  }

  /**
   * The portal as portlets see it: its supported modes and states and its name and version. It
   * has no portal properties.
   */
  private static class PortalContextImpl implements PortalContext {

    public String getProperty(String name_) {
      return null;
    }

    public Enumeration getPropertyNames() {
      return Collections.enumeration(Collections.EMPTY_LIST);
    }

    public Enumeration getSupportedPortletModes() {
      return Collections.enumeration(Constants.SUPPORTED_PORTLET_MODES);
    }

    public Enumeration getSupportedWindowStates() {
      return Collections.enumeration(Constants.SUPPORTED_WINDOW_STATES);
    }

    public String getPortalInfo() {
      PortalApplicationConfiguration cfg = (PortalApplicationConfiguration) ConfigurationFactory
          .getConfiguration(PortalApplicationConfiguration.class);
      return cfg.getPortalInfo();
    }
  }

  /**
   * Portlet titles and response properties are not shown by the portal, so they are only logged.
   */
  private static class PortalCallbackServiceImpl implements PortalCallbackService {

    public void setTitle(HttpServletRequest q_, PortletWindow window_, String title_) {
      LOG.debug("Ignoring the title set by the portlet window " + window_.getId() + ": " + title_);
    }

    /**
     * Each portlet URL starts from a copy of the current request data, so changing it leaves the
     * request untouched.
     */
    public PortletURLProvider getPortletURLProvider(HttpServletRequest q_, PortletWindow window_) {
      return new PortletURLProviderImpl(new PortletRequestData(getPortletRequestData(q_)));
    }

    public ResourceURLProvider getResourceURLProvider(HttpServletRequest q_,
        PortletWindow window_) {
      return new ResourceURLProviderImpl();
    }

    public Map getRequestProperties(HttpServletRequest q_, PortletWindow window_) {
      return Collections.EMPTY_MAP;
    }

    public void setResponseProperty(HttpServletRequest q_, PortletWindow window_, String name_,
        String value_) {
      LOG.debug("Ignoring the response property " + name_ + "=" + value_ + " of the portlet window "
          + window_.getId());
    }

    public void addResponseProperty(HttpServletRequest q_, PortletWindow window_, String name_,
        String value_) {
      LOG.debug("Ignoring the response property " + name_ + "=" + value_ + " of the portlet window "
          + window_.getId());
    }
  }

  /**
   * Builds a portal render or action URL for the portlet from its request data.
   */
  private static class PortletURLProviderImpl implements PortletURLProvider {

    private PortletRequestData _prd;

    PortletURLProviderImpl(PortletRequestData prd_) {
      _prd = prd_;
    }

    public void setPortletMode(PortletMode portletMode_) {
      _prd.setPortletMode(portletMode_);
    }

    public void setWindowState(WindowState windowState_) {
      _prd.setWindowState(windowState_);
    }

    public void setAction(boolean isAction_) {
      _prd.setAction(isAction_);
    }

    public void setSecure() throws PortletSecurityException {
      throw new PortletSecurityException("The portal does not generate secure portlet URLs.");
    }

    public boolean isSecureSupported() {
      return false;
    }

    public void clearParameters() {
      _prd.clearPortletParameters();
    }

    public void setParameters(Map parameters_) {
      _prd.setPortletParameters(parameters_);
    }

    public String toString() {
      return _prd.generateUrlString();
    }
  }

  /**
   * Resource URLs are passed through as the portlet gave them: absolute, or a path that already
   * starts with the context path.
   */
  private static class ResourceURLProviderImpl implements ResourceURLProvider {

    private String _url;

    public void setAbsoluteURL(String url_) {
      _url = url_;
    }

    public void setFullPath(String path_) {
      _url = path_;
    }

    public String toString() {
      return _url;
    }
  }
}
