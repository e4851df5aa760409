// Stand-in for the platform's interface of expression functions that write (reactions).
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

public interface ReactionFunction {
  String getKey();

  Value activate(Value[] params);
}
