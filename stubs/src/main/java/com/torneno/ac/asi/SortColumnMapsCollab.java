// Stand-in for the platform's maps from collaboration grid columns to the services' sort codes.
package com.torneno.ac.asi;

import com.torneno.asi.components.grid.ColumnSortAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SortColumnMapsCollab {

  /** Document row property to document sort code. */
  public static final Map MAP_PROPERTY_COLUMNVALUE_DOCUMENT;
  /** Folder row property to folder sort code. */
  public static final Map MAP_PROPERTY_COLUMNVALUE_FOLDER;

  static {
    Map<String, Integer> doc = new HashMap<String, Integer>();
    doc.put("name", Integer.valueOf(0));
    doc.put("description", Integer.valueOf(1));
    doc.put("size", Integer.valueOf(2));
    doc.put("dateCreated", Integer.valueOf(3));
    doc.put("lastUserToModify", Integer.valueOf(4));
    MAP_PROPERTY_COLUMNVALUE_DOCUMENT = Collections.unmodifiableMap(doc);

    Map<String, Integer> folder = new HashMap<String, Integer>();
    folder.put("name", Integer.valueOf(0));
    folder.put("description", Integer.valueOf(1));
    folder.put("dateCreated", Integer.valueOf(2));
    folder.put("creator", Integer.valueOf(3));
    MAP_PROPERTY_COLUMNVALUE_FOLDER = Collections.unmodifiableMap(folder);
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
