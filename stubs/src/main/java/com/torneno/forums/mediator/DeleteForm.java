// Stand-in for the platform's form of a forum message deletion.
package com.torneno.forums.mediator;

import org.apache.struts.action.ActionForm;

public class DeleteForm extends ActionForm {

  private Long messageId;
  private Long forumId;
  private Long parentId;

  public Long getMessageId() {
    return messageId;
  }

  public void setMessageId(Long messageId) {
    this.messageId = messageId;
  }

  public Long getForumId() {
    return forumId;
  }

  public void setForumId(Long forumId) {
    this.forumId = forumId;
  }

  public Long getParentId() {
    return parentId;
  }

  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }
}
