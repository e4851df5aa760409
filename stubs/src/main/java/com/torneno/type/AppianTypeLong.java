// Stand-in for the platform's ids of the built-in data types.
package com.torneno.type;

/**
 * Defines only nine type ids; the platform's class has many more.
 */
public class AppianTypeLong {
  public static final Long INTEGER = Long.valueOf(1);
  public static final Long DOUBLE = Long.valueOf(2);
  public static final Long STRING = Long.valueOf(3);
  public static final Long DOCUMENT = Long.valueOf(13);
  public static final Long PAGE = Long.valueOf(15);
  public static final Long PROCESS_MODEL = Long.valueOf(20);
  public static final Long PROCESS = Long.valueOf(21);
  public static final Long CONTENT_CONSTANT = Long.valueOf(22);
  public static final Long SAFE_LINK = Long.valueOf(40);

  private AppianTypeLong() {
  }
}
