// Stand-in for the platform's configuration object that publishes values to the web application.
package com.torneno.common.config;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public abstract class WebConfigObject extends ConfigObject {

  private static final Logger LOG = Logger.getLogger(WebConfigObject.class);

  private ServletContext servletContext;

  public void setServletContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }

  /** Sets an application-scope attribute. */
  protected void setAttribute(String name, Object value) {
    if (servletContext == null) {
      LOG.warn("No servlet context; attribute " + name + " not set");
      return;
    }
    servletContext.setAttribute(name, value);
  }
}
