// Stand-in for the platform's mapping of data type ids to the Java classes of their values.
package com.torneno.type;

import com.torneno.suiteapi.type.TypeService;

public class TypeClassResolver {
  private TypeClassResolver() {
  }

  /** Objects known by a numeric id and integers are Long, decimals Double, text String; others Object. */
  public static Class<?> getTypeClass(Long typeId, TypeService typeService) {
    if (AppianTypeLong.INTEGER.equals(typeId) || AppianTypeLong.DOCUMENT.equals(typeId)
        || AppianTypeLong.PAGE.equals(typeId) || AppianTypeLong.PROCESS_MODEL.equals(typeId)
        || AppianTypeLong.PROCESS.equals(typeId) || AppianTypeLong.CONTENT_CONSTANT.equals(typeId)) {
      return Long.class;
    }
    if (AppianTypeLong.DOUBLE.equals(typeId)) {
      return Double.class;
    }
    if (AppianTypeLong.STRING.equals(typeId)) {
      return String.class;
    }
    return Object.class;
  }
}
