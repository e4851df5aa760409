// Stand-in for the platform's maps from forum grid columns to the forum services' sort codes.
package com.torneno.forums.grid;

import com.torneno.asi.components.grid.ColumnSortAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SortColumnMapsForum {

  /** Forum summary row property to sort code. */
  public static final Map MAP_PROPERTY_FORUMSUMMARY;
  /** Thread summary row property to sort code. */
  public static final Map MAP_PROPERTY_THREADSUMMARY;

  static {
    Map<String, Integer> forum = new HashMap<String, Integer>();
    forum.put("name", Integer.valueOf(0));
    forum.put("description", Integer.valueOf(1));
    forum.put("numberOfThreads", Integer.valueOf(2));
    forum.put("lastPostDate", Integer.valueOf(3));
    MAP_PROPERTY_FORUMSUMMARY = Collections.unmodifiableMap(forum);

    Map<String, Integer> thread = new HashMap<String, Integer>();
    thread.put("rootSubject", Integer.valueOf(0));
    thread.put("author", Integer.valueOf(1));
    thread.put("numberOfMessages", Integer.valueOf(2));
    thread.put("lastPostDate", Integer.valueOf(3));
    MAP_PROPERTY_THREADSUMMARY = Collections.unmodifiableMap(thread);
  }

  /**
   * The sort code of the column's first property for rows of the given type; the default code
   * when there is no sort column or the property is not in the map.
   */
  public static Integer convertColumnToInt(ColumnSortAttribute sortAttribute, Map propertyToCode, Class rowType,
      int defaultCode) {
    if (sortAttribute != null) {
      String[] properties = sortAttribute.getAttribute(rowType);
      if (properties.length > 0 && propertyToCode.get(properties[0]) != null) {
        return (Integer) propertyToCode.get(properties[0]);
      }
    }
    return Integer.valueOf(defaultCode);
  }

  /**
   * Ascending is sort order 0, descending 1.
   */
  public static int convertAscToInt(boolean ascending) {
    return ascending ? 0 : 1;
  }
}
