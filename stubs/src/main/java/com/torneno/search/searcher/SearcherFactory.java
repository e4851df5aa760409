// Stand-in for the platform's searcher factory.
package com.torneno.search.searcher;

public class SearcherFactory {

  public static ISearcher createSearcher() {
    throw new UnsupportedOperationException("No search index is available yet");
  }
}
