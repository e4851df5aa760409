// Stand-in for the platform's collaboration folder bean.
package com.torneno.suiteapi.collaboration;

public class Folder {

  public static final Integer SORT_BY_ID = new Integer(0);

  private Long _id;
  private String _name;
  private Long _parentFolderId;
  private Long _knowledgeCenterId;
  private String _knowledgeCenterName;
  private String[] _administrators;
  private String _creator;
  private boolean _inheritSecurityFromParent;
  private boolean _changesRequireApproval;

  public Folder() {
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
   * Null for a folder at the top of its knowledge center.
   */
  public Long getParentFolderId() {
    return _parentFolderId;
  }

  public void setParentFolderId(Long parentFolderId_) {
    _parentFolderId = parentFolderId_;
  }

  public Long getKnowledgeCenterId() {
    return _knowledgeCenterId;
  }

  public void setKnowledgeCenterId(Long knowledgeCenterId_) {
    _knowledgeCenterId = knowledgeCenterId_;
  }

  public String getKnowledgeCenterName() {
    return _knowledgeCenterName;
  }

  public void setKnowledgeCenterName(String knowledgeCenterName_) {
    _knowledgeCenterName = knowledgeCenterName_;
  }

  public String[] getAdministrators() {
    return _administrators;
  }

  public void setAdministrators(String[] administrators_) {
    _administrators = administrators_;
  }

  public String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    _creator = creator_;
  }

  public boolean isInheritSecurityFromParent() {
    return _inheritSecurityFromParent;
  }

  public void setInheritSecurityFromParent(boolean inheritSecurityFromParent_) {
    _inheritSecurityFromParent = inheritSecurityFromParent_;
  }

  public boolean isChangesRequireApproval() {
    return _changesRequireApproval;
  }

  public void setChangesRequireApproval(boolean changesRequireApproval_) {
    _changesRequireApproval = changesRequireApproval_;
  }

  public String toString() {
    return "{id=" + _id + ", name=" + _name + ", parentFolderId=" + _parentFolderId
        + ", knowledgeCenterId=" + _knowledgeCenterId + "}";
  }
}
