// Stand-in for the platform's type codes of local objects.
package com.torneno.suiteapi.common;

public class ObjectTypeMapping {
  public static final Integer TYPE_USER = Integer.valueOf(4);
  public static final Integer TYPE_GROUP = Integer.valueOf(5);
  public static final Integer TYPE_COMMUNITY = Integer.valueOf(10);
  public static final Integer TYPE_KNOWLEDGE_CENTER = Integer.valueOf(11);
  public static final Integer TYPE_FOLDER = Integer.valueOf(12);
  public static final Integer TYPE_DOCUMENT = Integer.valueOf(13);
  public static final Integer TYPE_CONTENT = Integer.valueOf(14);
  public static final Integer TYPE_PAGE = Integer.valueOf(15);
  public static final Integer TYPE_PORTLET = Integer.valueOf(16);
  public static final Integer TYPE_FORUM = Integer.valueOf(17);
  public static final Integer TYPE_DISCUSSION_THREAD = Integer.valueOf(18);
  public static final Integer TYPE_LINK = Integer.valueOf(19);
  public static final Integer TYPE_BPM_PROCESS_MODEL = Integer.valueOf(20);

  private ObjectTypeMapping() {
  }
}
