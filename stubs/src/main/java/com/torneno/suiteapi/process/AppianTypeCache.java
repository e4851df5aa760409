// Stand-in for the platform's cache that collects typed values and checks their references.
package com.torneno.suiteapi.process;

import com.torneno.process.design.validation.Errors;
import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.List;

public class AppianTypeCache {
  private final List<Object> values = new ArrayList<Object>();

  public AppianTypeCache() {
  }

  /** Adds one value, or each element of an array when multiple. */
  public void addAppianTypeOrTypes(int type, boolean multiple, Object value) {
    if (multiple && value instanceof Object[]) {
      for (Object o : (Object[]) value) {
        values.add(o);
      }
    } else {
      values.add(value);
    }
  }

  /**
   * Checks the collected values. Nothing here can resolve references, so only values that are
   * missing entirely are reported.
   */
  public Errors populate(ServiceContext sc, boolean lenient) {
    Errors errors = new Errors();
    for (Object o : values) {
      if (o == null && !lenient) {
        errors.add("null reference");
      }
    }
    return errors;
  }
}
