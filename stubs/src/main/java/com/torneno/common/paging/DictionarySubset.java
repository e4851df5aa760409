// Stand-in for the platform's page of dictionary values returned by object queries.
package com.torneno.common.paging;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;

public class DictionarySubset {

  private Value<Dictionary>[] values;

  public Value<Dictionary>[] getValue() {
    return values;
  }

  public void setValue(Value<Dictionary>[] values) {
    this.values = values;
  }
}
