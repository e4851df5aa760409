// Stand-in for the platform's paging request: start index and batch size (-1 for all).
package com.torneno.suiteapi.common.paging;

import java.io.Serializable;

public class PagingInfo implements Serializable {
  private final int startIndex;
  private final int batchSize;

  public PagingInfo(int startIndex, int batchSize) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getBatchSize() {
    return batchSize;
  }
}
