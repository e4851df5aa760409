// Stand-in for the platform's suite-wide settings, read from the "conf.suite" keys of custom.properties.
package com.torneno.suite;

import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.common.config.AbstractConfiguration;
import com.google.common.net.HostAndPort;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.LocaleUtils;

public class SuiteConfiguration extends AbstractConfiguration {

  /** ICU/JDK date format styles. */
  private static final int STYLE_MEDIUM = 2;
  private static final int STYLE_SHORT = 3;

  public SuiteConfiguration() {
    super("conf.suite", true);
  }

  /** The context name, without slashes. */
  public String getContextPath() {
    return getString("context.path", Constants.APPLICATION_CONTEXT);
  }

  public String getScheme() {
    return getString("scheme", "http");
  }

  /** host:port of the server as users reach it. */
  public String getServerAndPort() {
    return getString("server.and.port", "localhost:8080");
  }

  public HostAndPort getHostAndPort() {
    return HostAndPort.fromString(getServerAndPort());
  }

  /** The address of the web application for requests the server makes to itself. */
  public URL getPrivateSchemeLinkRoot() {
    String root = getString("private.link.root", getScheme() + "://" + getServerAndPort() + "/" + getContextPath() + "/");
    try {
      return new URL(root);
    } catch (MalformedURLException e) {
      throw new IllegalStateException("Invalid private link root " + root, e);
    }
  }

  public boolean isProduction() {
    return getConfiguration().getBoolean("production", false);
  }

  public boolean isURLRewritingDisabled() {
    return getConfiguration().getBoolean("url.rewriting.disabled", false);
  }

  public Environment getDefaultEnvironment() {
    Environment environment = Environment.get(getString("default.environment", "apps"));
    return environment != null ? environment : Environment.APPS_PORTAL;
  }

  /** The user the server acts as for system work. */
  public String getUsername() {
    return getString("username", "administrator");
  }

  /** Extensions (with the dot) of the pages remembered as the last page. */
  public Set<String> getLastPageExtensions() {
    return new LinkedHashSet<String>(getList("last.page.extensions", Arrays.asList(".do")));
  }

  /** Extensions (with the dot) of the resources served without the page decorator. */
  public Set<String> getNonDecoratedExtensions() {
    return new LinkedHashSet<String>(getList("non.decorated.extensions",
        Arrays.asList(".js", ".css", ".gif", ".png", ".jpg", ".ico", ".json", ".xml")));
  }

  public int getDateDisplayFormat() {
    return getInt("date.display.format", STYLE_MEDIUM);
  }

  public int getTimeDisplayFormat() {
    return getInt("time.display.format", STYLE_SHORT);
  }

  public int getCalendarDateDisplayFormat() {
    return getInt("calendar.date.display.format", STYLE_SHORT);
  }

  public boolean isDisplayTimeZoneLabel() {
    return getConfiguration().getBoolean("display.timezone.label", true);
  }

  public Locale getBootstrapLocale() {
    return LocaleUtils.toLocale(getString("bootstrap.locale", "en_US"));
  }

  public TimeZone getBootstrapTimeZone() {
    return TimeZone.getTimeZone(getString("bootstrap.timezone", "GMT"));
  }

  public Locale getLegacyLocale() {
    return LocaleUtils.toLocale(getString("legacy.locale", "en_US"));
  }

  public TimeZone getLegacyTimeZone() {
    return TimeZone.getTimeZone(getString("legacy.timezone", "GMT"));
  }
}
