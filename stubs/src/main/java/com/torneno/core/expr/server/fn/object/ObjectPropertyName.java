// Stand-in for the platform's names of the properties that object look-ups can return.
package com.torneno.core.expr.server.fn.object;

public enum ObjectPropertyName {
  IMAGE_URL("imageUrl"),
  EDIT_LINK("editLink");

  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
