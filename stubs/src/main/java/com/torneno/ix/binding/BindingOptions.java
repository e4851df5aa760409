// Stand-in for the platform's options of a reference binding.
package com.torneno.ix.binding;

public class BindingOptions {

  private final boolean nullable;

  private BindingOptions(boolean nullable) {
    this.nullable = nullable;
  }

  /**
   * A reference that may be left empty when its target cannot be bound.
   */
  public static BindingOptions nullable() {
    return new BindingOptions(true);
  }

  public boolean isNullable() {
    return nullable;
  }
}
