// Stand-in for the platform's bulk lookup result: a code per requested id and the values found.
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class ResultList implements Serializable {
  private final Integer[] resultCodes;
  private final Object[] results;

  /** One code per requested id, in order (1 found, 0 not); the results hold only the found values. */
  public ResultList(Integer[] resultCodes, Object[] results) {
    this.resultCodes = resultCodes;
    this.results = results;
  }

  public Integer[] getResultCodes() {
    return resultCodes;
  }

  public Object[] getResults() {
    return results;
  }
}
