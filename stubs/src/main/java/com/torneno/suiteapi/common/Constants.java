// Stand-in for the platform's shared API constants.
package com.torneno.suiteapi.common;

public class Constants {
  public static final Integer SORT_ORDER_ASCENDING = Integer.valueOf(0);
  public static final Integer SORT_ORDER_DESCENDING = Integer.valueOf(1);

  private Constants() {
  }
}
