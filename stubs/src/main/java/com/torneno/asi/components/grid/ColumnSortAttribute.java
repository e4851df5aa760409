// Stand-in for the platform's grid column sort settings: the row properties a column sorts by.
package com.torneno.asi.components.grid;

import java.util.HashMap;
import java.util.Map;

public class ColumnSortAttribute {

  private final String[] defaultAttributes;
  private final Map<Class<?>, String[]> attributesByType = new HashMap<Class<?>, String[]>();

  /**
   * The given property names apply to rows of any type unless setAttribute names others.
   */
  public ColumnSortAttribute(String... attributes) {
    this.defaultAttributes = attributes;
  }

  public void setAttribute(Class<?> rowType, String... attributes) {
    attributesByType.put(rowType, attributes);
  }

  /**
   * The sort property names for rows of the given type; empty when there are none.
   */
  public String[] getAttribute(Class<?> rowType) {
    String[] attributes = attributesByType.get(rowType);
    if (attributes == null) {
      attributes = defaultAttributes;
    }
    return attributes == null ? new String[0] : attributes;
  }
}
