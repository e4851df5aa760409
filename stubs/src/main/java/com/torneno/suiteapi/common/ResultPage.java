// Stand-in for the platform's page of query results: a typed result array plus the total count.
package com.torneno.suiteapi.common;

import java.io.Serializable;
import java.lang.reflect.Array;

public class ResultPage implements Serializable {
  private Object[] results = new Object[0];
  private long availableItems;
  private Object parent;

  public ResultPage() {
  }

  /** The array is kept as given, so its runtime type (e.g. Page[]) is what getResults returns. */
  public ResultPage(Object[] results, long availableItems) {
    setResults(results);
    this.availableItems = availableItems;
  }

  public Object[] getResults() {
    return results;
  }

  public void setResults(Object[] results) {
    this.results = results == null ? new Object[0] : results;
  }

  /**
   * Appends to the results. The array keeps its element type while the added items fit it;
   * otherwise it becomes an Object[].
   */
  public void addResults(Object[] more) {
    if (more == null || more.length == 0) {
      return;
    }
    if (results.length == 0) {
      results = more.clone();
      return;
    }
    Class<?> type = results.getClass().getComponentType();
    for (Object o : more) {
      if (o != null && !type.isInstance(o)) {
        type = Object.class;
        break;
      }
    }
    Object[] joined = (Object[]) Array.newInstance(type, results.length + more.length);
    System.arraycopy(results, 0, joined, 0, results.length);
    System.arraycopy(more, 0, joined, results.length, more.length);
    results = joined;
  }

  public int getNumResults() {
    return results.length;
  }

  public long getAvailableItems() {
    return availableItems;
  }

  public void setAvailableItems(long availableItems) {
    this.availableItems = availableItems;
  }

  public Object getParent() {
    return parent;
  }

  public void setParent(Object parent) {
    this.parent = parent;
  }
}
