// Stand-in for the platform's forum summary bean shown in forum lists.
package com.torneno.suiteapi.forums;

public class ForumSummary {

  /**
   * The sort property that leaves summaries in the order of the requested ids.
   */
  public static final Integer SORT_NO_SORT = new Integer(-1);

  private Long _id;
  private String _name;

  public ForumSummary() {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }
}
