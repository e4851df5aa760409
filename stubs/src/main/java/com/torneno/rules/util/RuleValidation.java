// Stand-in for the platform's validation of values entered for rules and constants.
package com.torneno.rules.util;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.TypedVariable;

public class RuleValidation {

  /**
   * True when the text parses as the type: one value, or for multiple (1) each part split on the
   * delimiter pattern.
   */
  public static boolean validateTypeValue(Long type, Integer multiple, String value,
      ServiceContext sc, String delimiterRegex) {
    if (value == null) {
      return false;
    }
    String[] parts = multiple != null && multiple.intValue() == 1
        ? value.split(delimiterRegex) : new String[] {value};
    try {
      for (String part : parts) {
        TypedVariable.getTypedObjectFromUiInput(part, type, null, sc);
      }
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
