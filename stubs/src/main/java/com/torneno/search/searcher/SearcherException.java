// Stand-in for the platform's search failure.
package com.torneno.search.searcher;

public class SearcherException extends Exception {

  public SearcherException(String message) {
    super(message);
  }

  public SearcherException(String message, Throwable cause) {
    super(message, cause);
  }
}
