// Stand-in for the platform's helpers that find and parse locales.
package com.torneno.i18n;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

public final class LocaleUtils {

  private LocaleUtils() {
  }

  /**
   * The locale the user works in: the JSTL locale of the request or session, else the browser's,
   * else the bootstrap locale.
   */
  public static Locale getCurrentLocale(HttpServletRequest request) {
    Locale locale = toLocale(Config.get(request, Config.FMT_LOCALE));
    if (locale == null) {
      locale = getCurrentLocale(request.getSession(false));
    }
    if (locale == null) {
      locale = request.getLocale();
    }
    return locale != null ? locale
        : ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBootstrapLocale();
  }

  /** The JSTL locale of the session, or null when none is set yet. */
  public static Locale getCurrentLocale(HttpSession session) {
    return session == null ? null : toLocale(Config.get(session, Config.FMT_LOCALE));
  }

  /** Parses "en", "en_US" or "en-US"; null or blank gives null. */
  public static Locale getLocale(String code) {
    if (code == null || code.trim().length() == 0) {
      return null;
    }
    String[] parts = code.trim().replace('-', '_').split("_", 3);
    if (parts.length == 1) {
      return new Locale(parts[0]);
    } else if (parts.length == 2) {
      return new Locale(parts[0], parts[1]);
    }
    return new Locale(parts[0], parts[1], parts[2]);
  }

  public static Locale[] getLocales(String[] codes) {
    if (codes == null) {
      return new Locale[0];
    }
    Locale[] locales = new Locale[codes.length];
    for (int i = 0; i < codes.length; i++) {
      locales[i] = getLocale(codes[i]);
    }
    return locales;
  }

  private static Locale toLocale(Object value) {
    if (value instanceof Locale) {
      return (Locale) value;
    }
    return value instanceof String ? getLocale((String) value) : null;
  }
}
