// Stand-in for the platform's discussion thread summary bean.
package com.torneno.suiteapi.forums;

import java.util.Date;

public class ThreadSummary {

  public static final Integer SORT_BY_ROOT_SUBJECT = new Integer(0);

  private Long _id;
  private String _rootSubject;
  private Object[] _resources;
  private Long _forumId;
  private String _forumName;
  private String _author;
  private int _numberOfMessages;
  private Date _lastPostDate;
  private Message[] _messages;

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

  public Long getForumId() {
    return _forumId;
  }

  public void setForumId(Long forumId_) {
    _forumId = forumId_;
  }

  public String getForumName() {
    return _forumName;
  }

  public void setForumName(String forumName_) {
    _forumName = forumName_;
  }

  public String getAuthor() {
    return _author;
  }

  public void setAuthor(String author_) {
    _author = author_;
  }

  public int getNumberOfMessages() {
    return _numberOfMessages;
  }

  public void setNumberOfMessages(int numberOfMessages_) {
    _numberOfMessages = numberOfMessages_;
  }

  public Date getLastPostDate() {
    return _lastPostDate;
  }

  public void setLastPostDate(Date lastPostDate_) {
    _lastPostDate = lastPostDate_;
  }

  public Message[] getMessages() {
    return _messages;
  }

  public void setMessages(Message[] messages_) {
    _messages = messages_;
  }

  public String toString() {
    return "{id=" + _id + ", rootSubject=" + _rootSubject + "}";
  }
}
