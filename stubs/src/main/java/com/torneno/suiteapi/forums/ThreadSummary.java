// Stand-in for the platform's discussion thread summary bean.
package com.torneno.suiteapi.forums;

public class ThreadSummary {

  public static final Integer SORT_BY_ROOT_SUBJECT = new Integer(0);

  private Long _id;
  private String _rootSubject;
  private Object[] _resources;

  public ThreadSummary() {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  /**
   * The subject of the thread's first message.
   */
  public String getRootSubject() {
    return _rootSubject;
  }

  public void setRootSubject(String rootSubject_) {
    _rootSubject = rootSubject_;
  }

  /**
   * The attachments of the thread's messages.
   */
  public Object[] getResources() {
    return _resources;
  }

  public void setResources(Object[] resources_) {
    _resources = resources_;
  }

  public String toString() {
    return "{id=" + _id + ", rootSubject=" + _rootSubject + "}";
  }
}
