// Stand-in for the platform's import/export validation message: a code and its arguments.
package com.torneno.suiteapi.common;

import java.io.Serializable;
import java.util.Arrays;

public class ValidationItem implements Serializable {
  private final ValidationCode code;
  private final Object[] args;

  public ValidationItem(ValidationCode code, Object[] args) {
    this.code = code;
    this.args = args;
  }

  public ValidationCode getCode() {
    return code;
  }

  public Object[] getArgs() {
    return args;
  }

  public String toString() {
    return code + (args == null ? "" : Arrays.toString(args));
  }
}
