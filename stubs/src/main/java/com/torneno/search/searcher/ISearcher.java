// Stand-in for the platform's searcher.
package com.torneno.search.searcher;

public interface ISearcher {

  /**
   * Runs the query, keeping only what the user may see.
   */
  IResultReader searchRawFiltered(String query, String username) throws SearcherException;
}
