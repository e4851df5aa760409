// Stand-in for the platform's knowledge center bean.
package com.torneno.suiteapi.collaboration;

public class KnowledgeCenter {

  /**
   * Values of KnowledgeCenterService.getUserStatusForKnowledgeCenter; a subscribed user gets 1.
   */
  public static final Long USER_STATUS_UNSUBSCRIBED = new Long(0L);
  public static final Long USER_STATUS_PENDING = new Long(2L);

  private Long _id;
  private String _name;
  private String _creator;
  private boolean _changesRequireApproval;
  private boolean _autoApproveForReadOnlyAccess;

  public KnowledgeCenter() {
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

  /**
   * The username of the user who created the knowledge center.
   */
  public String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    _creator = creator_;
  }

  public boolean isChangesRequireApproval() {
    return _changesRequireApproval;
  }

  public void setChangesRequireApproval(boolean changesRequireApproval_) {
    _changesRequireApproval = changesRequireApproval_;
  }

  /**
   * True when a request for read-only access is granted without an administrator's approval.
   */
  public boolean isAutoApproveForReadOnlyAccess() {
    return _autoApproveForReadOnlyAccess;
  }

  public void setAutoApproveForReadOnlyAccess(boolean autoApproveForReadOnlyAccess_) {
    _autoApproveForReadOnlyAccess = autoApproveForReadOnlyAccess_;
  }

  public String toString() {
    return "{id=" + _id + ", name=" + _name + "}";
  }
}
