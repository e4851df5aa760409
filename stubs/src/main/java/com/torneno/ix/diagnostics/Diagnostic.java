// Stand-in for the platform's import/export diagnostic message.
package com.torneno.ix.diagnostics;

import com.torneno.suiteapi.common.ValidationItem;

public class Diagnostic {

  public enum Level {
    INFO,
    WARN,
    ERROR
  }

  private final Level level;
  private final ValidationItem item;

  public Diagnostic(Level level, ValidationItem item) {
    this.level = level;
    this.item = item;
  }

  public Level getLevel() {
    return level;
  }

  public ValidationItem getItem() {
    return item;
  }
}
