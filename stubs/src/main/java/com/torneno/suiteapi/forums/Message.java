// Stand-in for the platform's discussion message bean.
package com.torneno.suiteapi.forums;

import java.util.Date;

public class Message {

  private Long _id;
  private Long _forumId;
  private Long _threadId;
  private Long _parentId;
  private int _depth;
  private String _subject;
  private String _author;
  private boolean _anonymousAuthor;
  private Date _datePosted;
  private String _bodyLocation;
  private String _body;

  public Message() {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  public Long getForumId() {
    return _forumId;
  }

  public void setForumId(Long forumId_) {
    _forumId = forumId_;
  }

  public Long getThreadId() {
    return _threadId;
  }

  public void setThreadId(Long threadId_) {
    _threadId = threadId_;
  }

  /**
   * Null or 0 for the first message of a thread.
   */
  public Long getParentId() {
    return _parentId;
  }

  public void setParentId(Long parentId_) {
    _parentId = parentId_;
  }

  /**
   * 0 for the first message of a thread, 1 for a reply to it, and so on.
   */
  public int getDepth() {
    return _depth;
  }

  public void setDepth(int depth_) {
    _depth = depth_;
  }

  public String getSubject() {
    return _subject;
  }

  public void setSubject(String subject_) {
    _subject = subject_;
  }

  public String getAuthor() {
    return _author;
  }

  public void setAuthor(String author_) {
    _author = author_;
  }

  public boolean isAnonymousAuthor() {
    return _anonymousAuthor;
  }

  public void setAnonymousAuthor(boolean anonymousAuthor_) {
    _anonymousAuthor = anonymousAuthor_;
  }

  public Date getDatePosted() {
    return _datePosted;
  }

  public void setDatePosted(Date datePosted_) {
    _datePosted = datePosted_;
  }

  /**
   * Where the message body is kept; DiscussionBodyService.readBody takes it.
   */
  public String getBodyLocation() {
    return _bodyLocation;
  }

  public void setBodyLocation(String bodyLocation_) {
    _bodyLocation = bodyLocation_;
  }

  public String getBody() {
    return _body;
  }

  public void setBody(String body_) {
    _body = body_;
  }

  public String toString() {
    return "{id=" + _id + ", threadId=" + _threadId + ", subject=" + _subject + "}";
  }
}
