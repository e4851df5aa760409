// Stand-in for the platform's collaboration document bean.
package com.torneno.suiteapi.collaboration;

import java.sql.Timestamp;

public class Document {

  private Long _id;
  private String _name;
  private String _description;
  private String _extension;
  private Long _folderId;
  private String _folderName;
  private Long _knowledgeCenterId;
  private String _knowledgeCenterName;
  private int _size;
  private boolean _approved;
  private boolean _changesRequireApproval;
  private int _status;
  private Timestamp _dateCreated;
  private String _lastUserToModify;
  private Long _forum;
  private int _numberOfVersions;
  private Integer _versionId;
  private String _internalFilename;

  public Document() {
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

  public String getExtension() {
    return _extension;
  }

  public void setExtension(String extension_) {
    _extension = extension_;
  }

  public Long getFolderId() {
    return _folderId;
  }

  public void setFolderId(Long folderId_) {
    _folderId = folderId_;
  }

  public String getFolderName() {
    return _folderName;
  }

  public void setFolderName(String folderName_) {
    _folderName = folderName_;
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

  public int getSize() {
    return _size;
  }

  public void setSize(int size_) {
    _size = size_;
  }

  public boolean isApproved() {
    return _approved;
  }

  public void setApproved(boolean approved_) {
    _approved = approved_;
  }

  public boolean isChangesRequireApproval() {
    return _changesRequireApproval;
  }

  public void setChangesRequireApproval(boolean changesRequireApproval_) {
    _changesRequireApproval = changesRequireApproval_;
  }

  public int getStatus() {
    return _status;
  }

  public void setStatus(int status_) {
    _status = status_;
  }

  public Timestamp getDateCreated() {
    return _dateCreated;
  }

  public void setDateCreated(Timestamp dateCreated_) {
    _dateCreated = dateCreated_;
  }

  public String getLastUserToModify() {
    return _lastUserToModify;
  }

  public void setLastUserToModify(String lastUserToModify_) {
    _lastUserToModify = lastUserToModify_;
  }

  /**
   * The id of the forum that holds the document's discussion, if any.
   */
  public Long getForum() {
    return _forum;
  }

  public void setForum(Long forum_) {
    _forum = forum_;
  }

  public int getNumberOfVersions() {
    return _numberOfVersions;
  }

  public void setNumberOfVersions(int numberOfVersions_) {
    _numberOfVersions = numberOfVersions_;
  }

  public Integer getVersionId() {
    return _versionId;
  }

  public void setVersionId(Integer versionId_) {
    _versionId = versionId_;
  }

  /**
   * The server path of the file that holds this version's bytes.
   */
  public String getInternalFilename() {
    return _internalFilename;
  }

  public void setInternalFilename(String internalFilename_) {
    _internalFilename = internalFilename_;
  }

  public String toString() {
    return "{id=" + _id + ", versionId=" + _versionId + ", name=" + _name + "." + _extension + "}";
  }
}
