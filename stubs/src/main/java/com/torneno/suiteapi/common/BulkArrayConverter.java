// Stand-in for the platform's helper that flattens arrays of arrays for one bulk call and splits the answer back.
package com.torneno.suiteapi.common;

import java.lang.reflect.Array;

public class BulkArrayConverter {
  private int[] lengths = new int[0];

  /** Joins the arrays in order; the result has the inner arrays' element type (Long[][] gives Long[]). */
  public Object[] multiplesToBulk(Object[][] multiples) {
    Class<?> type = multiples.getClass().getComponentType().getComponentType();
    lengths = new int[multiples.length];
    int total = 0;
    for (int i = 0; i < multiples.length; i++) {
      lengths[i] = multiples[i] == null ? 0 : multiples[i].length;
      total += lengths[i];
    }
    Object[] bulk = (Object[]) Array.newInstance(type, total);
    int at = 0;
    for (int i = 0; i < multiples.length; i++) {
      if (lengths[i] > 0) {
        System.arraycopy(multiples[i], 0, bulk, at, lengths[i]);
        at += lengths[i];
      }
    }
    return bulk;
  }

  /** Splits by the lengths of the last multiplesToBulk call; a Long[] gives a Long[][]. */
  public Object[][] bulkToMultiples(Object[] bulk) {
    Class<?> type = bulk.getClass().getComponentType();
    Object[][] multiples = (Object[][]) Array.newInstance(type, lengths.length, 0);
    int at = 0;
    for (int i = 0; i < lengths.length; i++) {
      Object[] part = (Object[]) Array.newInstance(type, lengths[i]);
      System.arraycopy(bulk, at, part, 0, lengths[i]);
      multiples[i] = part;
      at += lengths[i];
    }
    return multiples;
  }
}
