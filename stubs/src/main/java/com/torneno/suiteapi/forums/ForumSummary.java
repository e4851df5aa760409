// Stand-in for the platform's forum summary bean shown in forum lists.
package com.torneno.suiteapi.forums;

import java.util.Date;

public class ForumSummary {

  /**
   * The sort property that leaves summaries in the order of the requested ids.
   */
  public static final Integer SORT_NO_SORT = new Integer(-1);

  private Long _id;
  private String _name;
  private String _description;
  private int _numberOfThreads;
  private Date _lastPostDate;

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
  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public int getNumberOfThreads() {
    return _numberOfThreads;
  }

  public void setNumberOfThreads(int numberOfThreads_) {
    _numberOfThreads = numberOfThreads_;
  }

  public Date getLastPostDate() {
    return _lastPostDate;
  }

  public void setLastPostDate(Date lastPostDate_) {
    _lastPostDate = lastPostDate_;
  }

}
