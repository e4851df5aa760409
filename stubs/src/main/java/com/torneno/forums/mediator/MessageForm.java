// Stand-in for the platform's form of a forum message being written or edited.
package com.torneno.forums.mediator;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class MessageForm extends ActionForm {

  private Long forumId;
  private Long messageId;
  private String threadId;
  private String parentId;
  private String depth;
  private String author;
  private String parentTimestamp;
  private String subject;
  private String body;
  private FormFile attachment;

  public Long getForumId() {
    return forumId;
  }

  public void setForumId(Long forumId) {
    this.forumId = forumId;
  }

  public Long getMessageId() {
    return messageId;
  }

  public void setMessageId(Long messageId) {
    this.messageId = messageId;
  }

  public String getThreadId() {
    return threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
  }

  public String getParentId() {
    return parentId;
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public String getDepth() {
    return depth;
  }

  public void setDepth(String depth) {
    this.depth = depth;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getParentTimestamp() {
    return parentTimestamp;
  }

  public void setParentTimestamp(String parentTimestamp) {
    this.parentTimestamp = parentTimestamp;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /** A file to attach to the message; none when no file was chosen. */
  public FormFile getAttachment() {
    return attachment;
  }

  public void setAttachment(FormFile attachment) {
    this.attachment = attachment;
  }
}
