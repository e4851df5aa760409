// Stand-in for the platform's base class of report filters.
package com.torneno.suiteapi.process.analytics2;

public abstract class Filter {
  private boolean apply;

  public boolean isApply() {
    return apply;
  }

  public void setApply(boolean apply) {
    this.apply = apply;
  }
}
