// Stand-in for the platform's conversions between API typed values and expression values.
package com.torneno.core;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public class API {
  private API() {
  }

  public static Value typedValueToValue(TypedValue typedValue) {
    return new Value<Object>(new Type<Object>(typedValue.getInstanceType(), null), typedValue.getValue());
  }
}
