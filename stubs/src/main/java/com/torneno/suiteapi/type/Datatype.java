// Stand-in for the platform's data type description: id and display names by locale.
package com.torneno.suiteapi.type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Datatype implements Serializable {
  private final Long id;
  private final String name;
  private final Map<Locale, String> localizedNames = new HashMap<Locale, String>();

  public Datatype(Long id, String name) {
    this.id = id;
    this.name = name;
  }

  public Long getId() {
    return id;
  }

  public void setLocalizedName(Locale locale, String localizedName) {
    localizedNames.put(locale, localizedName);
  }

  /** The name in the locale, else in its language, else the plain name. */
  public String getLocalizedName(Locale locale) {
    if (locale != null) {
      if (localizedNames.containsKey(locale)) {
        return localizedNames.get(locale);
      }
      Locale language = new Locale(locale.getLanguage());
      if (localizedNames.containsKey(language)) {
        return localizedNames.get(language);
      }
    }
    return name;
  }
}
