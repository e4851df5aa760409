// Stand-in for the platform's text kept in several locales, one of them primary.
package com.torneno.suiteapi.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

public class LocaleString implements Serializable {
  private final Locale primaryLocale;
  private final Map<Locale, String> values = new HashMap<Locale, String>();

  public LocaleString(Locale primaryLocale, String primaryValue) {
    this.primaryLocale = primaryLocale;
    values.put(primaryLocale, primaryValue);
  }

  public void put(Locale locale, String value) {
    values.put(locale, value);
  }

  /**
   * The text in the session's locale (the JSTL fmt locale), else in that locale's language, else
   * the primary text.
   */
  public String retrieveValueForUserLocaleOrPrimary(HttpSession session) {
    Locale userLocale = toLocale(session == null ? null : Config.get(session, Config.FMT_LOCALE));
    if (userLocale != null) {
      if (values.containsKey(userLocale)) {
        return values.get(userLocale);
      }
      Locale language = new Locale(userLocale.getLanguage());
      if (values.containsKey(language)) {
        return values.get(language);
      }
    }
    return values.get(primaryLocale);
  }

  private static Locale toLocale(Object o) {
    if (o instanceof Locale) {
      return (Locale) o;
    }
    if (o instanceof String) {
      return Locale.forLanguageTag(((String) o).replace('_', '-'));
    }
    return null;
  }
}
