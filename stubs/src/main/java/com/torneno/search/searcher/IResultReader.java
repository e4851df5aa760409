// Stand-in for the platform's reader of search results (kept in the session for paging).
package com.torneno.search.searcher;

import java.util.List;

public interface IResultReader {

  /**
   * Whether getCount() is the final count rather than an estimate.
   */
  boolean isCountFinal();

  int getCount();

  List getItems(int start, int count);
}
