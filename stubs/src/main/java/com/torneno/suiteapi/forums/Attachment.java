// Stand-in for the platform's bean of a file attached to a discussion message.
package com.torneno.suiteapi.forums;

public class Attachment {

  private Long _id;
  private Long _messageId;
  private String _name;
  private long _size;

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  public Long getMessageId() {
    return _messageId;
  }

  public void setMessageId(Long messageId_) {
    _messageId = messageId_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public long getSize() {
    return _size;
  }

  public void setSize(long size_) {
    _size = size_;
  }
}
