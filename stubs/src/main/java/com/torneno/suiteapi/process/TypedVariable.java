// Stand-in for the platform's typed variable helpers (UI text to typed values and back).
package com.torneno.suiteapi.process;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.type.AppianTypeLong;

public class TypedVariable {
  private static final int TYPE_INTEGER = AppianTypeLong.INTEGER.intValue();
  private static final int TYPE_DOUBLE = AppianTypeLong.DOUBLE.intValue();
  private static final int TYPE_STRING = AppianTypeLong.STRING.intValue();
  /** Users (4) and type 34 are identified by a string id. */
  private static final int TYPE_USERNAME = 4;
  private static final int TYPE_STRING_ID = 34;

  /** Joins the values' text with the delimiter; a reference shows its id. */
  public static String renderArrayAsString(Object[] values, boolean html, boolean escape, int type,
      ServiceContext sc, String delimiter, Integer multiple) {
    if (values == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        sb.append(delimiter);
      }
      sb.append(render(values[i]));
    }
    return sb.toString();
  }

  static String render(Object value) {
    if (value == null) {
      return "";
    }
    if (value instanceof LocalObject) {
      LocalObject lo = (LocalObject) value;
      return lo.getStringId() != null ? lo.getStringId() : String.valueOf(lo.getId());
    }
    return String.valueOf(value);
  }

  /** Parses each input; detail types, when given, run parallel to the values. */
  public static Object getTypedObjectsFromUiInput(String[] values, Long type, int[] detailTypes,
      ServiceContext sc) {
    Object[] result = new Object[values.length];
    for (int i = 0; i < values.length; i++) {
      Long detailType = null;
      if (detailTypes != null && i < detailTypes.length) {
        detailType = Long.valueOf(detailTypes[i]);
      }
      result[i] = getTypedObjectFromUiInput(values[i], type, detailType, sc);
    }
    return result;
  }

  /**
   * Numbers parse as Long or Double, text types stay text and other types are references given
   * by a numeric id (a LocalObject of the detail type when one is given). Bad input throws
   * NumberFormatException.
   */
  public static Object getTypedObjectFromUiInput(String value, Long type, Long detailType,
      ServiceContext sc) {
    int t = type == null ? TYPE_STRING : type.intValue();
    if (isText(t)) {
      return value;
    }
    if (value == null || value.trim().length() == 0) {
      return null;
    }
    String v = value.trim();
    if (t == TYPE_INTEGER) {
      return Long.valueOf(v);
    }
    if (t == TYPE_DOUBLE) {
      return Double.valueOf(v);
    }
    Long id = Long.valueOf(v);
    if (detailType != null) {
      return new LocalObject(Integer.valueOf(detailType.intValue()), id);
    }
    return id;
  }

  static boolean isText(int type) {
    return type == TYPE_STRING || type == TYPE_USERNAME || type == TYPE_STRING_ID;
  }

  public static int getTypeFromObjectTypeMappingType(Integer objectType) {
    if (objectType == null) {
      return 0;
    }
    if (objectType.intValue() == num(ObjectTypeMapping.TYPE_USER)) {
      return TYPE_USERNAME;
    }
    return objectType.intValue();
  }

  public static int getObjectTypeMappingFromType(int type) {
    if (type == TYPE_USERNAME) {
      return num(ObjectTypeMapping.TYPE_USER);
    }
    return type;
  }

  private static int num(Number n) {
    return n == null ? Integer.MIN_VALUE : n.intValue();
  }
}
