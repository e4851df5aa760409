// Stand-in for the platform's expression engine settings: the default and per-locale display formats.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.expression.LocaleDisplayFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionEngine implements ExpressionService {

  private static final Map<String, String> DEFAULT_FORMATS = new HashMap<String, String>();
  private static final List<LocaleDisplayFormat> LOCALE_FORMATS = new ArrayList<LocaleDisplayFormat>();

  @Override
  public void setDefaultFormat(String formatName, String formatValue) {
    synchronized (Engines.LOCK) {
      DEFAULT_FORMATS.put(formatName, formatValue);
    }
  }

  /** Replaces every per-locale format. */
  @Override
  public void setDisplayFormatsForLocales(LocaleDisplayFormat[] formats) {
    synchronized (Engines.LOCK) {
      LOCALE_FORMATS.clear();
      LOCALE_FORMATS.addAll(Arrays.asList(formats));
    }
  }
}
