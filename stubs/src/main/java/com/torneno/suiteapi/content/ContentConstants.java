// Stand-in for the platform's content service constants.
package com.torneno.suiteapi.content;

public class ContentConstants {

  /**
   * A version number that stands for the current version.
   */
  public static final Integer VERSION_CURRENT = new Integer(-1);

  /**
   * Uniqueness rules for a new version's name: unique among its siblings, or among all content
   * of its type.
   */
  public static final Integer UNIQUE_FOR_PARENT = new Integer(1);
  public static final Integer UNIQUE_FOR_TYPE = new Integer(2);

  /**
   * Sort column: the content name.
   */
  public static final Integer COLUMN_NAME = new Integer(0);
}
