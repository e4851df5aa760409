// Stand-in for the platform's expression service interface (display format settings).
package com.torneno.suiteapi.expression;

public interface ExpressionService {

  void setDefaultFormat(String formatName, String formatValue);

  void setDisplayFormatsForLocales(LocaleDisplayFormat[] formats);
}
