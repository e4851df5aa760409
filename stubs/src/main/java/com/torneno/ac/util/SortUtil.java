// Stand-in for the platform's in-memory sort of collaboration document beans by a bean property.
package com.torneno.ac.util;

import com.torneno.ac.beans.CollaborationDocument;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;

public class SortUtil {

  /**
   * Sort order 0 is ascending, anything else descending. Text compares by the locale's collation;
   * rows without a readable value keep their order and go last.
   */
  public CollaborationDocument[] sort(CollaborationDocument[] documents, final String property, Integer order,
      Locale locale) {
    final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    final int direction = order == null || order.intValue() == 0 ? 1 : -1;
    CollaborationDocument[] sorted = documents.clone();
    Arrays.sort(sorted, new Comparator<CollaborationDocument>() {
      @SuppressWarnings("unchecked")
      public int compare(CollaborationDocument a, CollaborationDocument b) {
        Object va = read(a, property);
        Object vb = read(b, property);
        if (va == null || vb == null) {
          return va == null ? (vb == null ? 0 : 1) : -1;
        }
        if (va instanceof String && vb instanceof String) {
          return direction * collator.compare(va, vb);
        }
        if (va instanceof Comparable) {
          return direction * ((Comparable<Object>) va).compareTo(vb);
        }
        return 0;
      }
    });
    return sorted;
  }

  private static Object read(Object bean, String property) {
    try {
      return PropertyUtils.getProperty(bean, property);
    } catch (Exception e) {
      return null;
    }
  }
}
