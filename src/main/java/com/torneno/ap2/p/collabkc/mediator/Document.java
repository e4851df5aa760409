/*
 * Serializable display bean for one document, holding its name, type, size, version, change and
 * expiry data, storage location values and lock holder. Most setters store their value as given.
 * Three Integer overloads, setVersion, setApprovalRequired and setId, turn raw numbers into the
 * stored form, each with its own rule for null.
 */
package com.torneno.ap2.p.collabkc.mediator;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * POJO representing a document in the display.
 */
@SuppressWarnings("serial")
public class Document implements Serializable {

  private String _id;
  private String _name;
  private String _extension;
  private String _desc;
  private String _type;
  /**
   * Size is kept as text, so no unit or number format is enforced here.
   */
  private String _size;
  private String _lastModUser;
  private Timestamp _lastModTime;
  private Timestamp _expires;
  private String _version;
  private String _creator;
  private boolean _approvalRequired;
  private String _fullFilePath;
  private String _fsid;
  private String _partition;
  private String _lockedBy;
  private String _foid;

  /**
   * Constructor.
   */
  public Document() {
  }

  public String getDesc() {
    return _desc;
  }

  public void setDesc(String pDesc_) {
    _desc = pDesc_;
  }

  public String getFoid() {
    return _foid;
  }

  public void setFoid(String pFoid_) {
    _foid = pFoid_;
  }

  public String getLockedBy() {
    return _lockedBy;
  }
  public void setLockedBy(String lb_) {
    _lockedBy = lb_;
  }

  public Timestamp getExpires() {
    return _expires;
  }

  public Timestamp getLastModTime() {
    return _lastModTime;
  }
  public String getLastModUser() {
    return _lastModUser;
  }
  public String getName() {
    return _name;
  }
  public String getSize() {
    return _size;
  }
  public String getType() {
    return _type;
  }
  public String getVersion() {
    return _version;
  }
  public void setExpires(Timestamp ts_) {
    _expires = ts_;
  }
  public void setLastModTime(Timestamp ts_) {
    _lastModTime = ts_;
  }
  public void setLastModUser(String string_) {
    _lastModUser = string_;
  }
  public void setName(String string_) {
    _name = string_;
  }
  public void setSize(String string_) {
    _size = string_;
  }
  public void setType(String string) {
    _type = string;
  }
  public void setVersion(String string_) {
    _version = string_;
  }
  /**
   * A null version becomes 1, so setVersion((Integer) null) stores "1" and setVersion(3) stores
   * "3".
   */
  public void setVersion(Integer i_) {
    if ((i_) == null) {
      i_ = new Integer(1);
    }
    _version = i_.toString();
  }

  public boolean getApprovalRequired() {
    return _approvalRequired;
  }
  public void setApprovalRequired(boolean b_) {
    _approvalRequired = b_;
  }
  /**
   * Only a value of 0 sets the flag; null, 1 or any other number leaves it false, and the reset
   * comes first so an earlier true does not carry over.
   */
  public void setApprovalRequired(Integer i_) {
    _approvalRequired = false;
    if (i_ != null && i_.intValue() == 0) {
      _approvalRequired = true;
    }
  }
  public String getExtension() {
    return _extension;
  }
  public void setExtension(String string_) {
    _extension = string_;
  }

  public String getCreator() {
    return _creator;
  }
  public void setCreator(String string_) {
    _creator = string_;
  }

  public String getId() {
    return _id;
  }
  public void setId(String string_) {
    _id = string_;
  }
  /**
   * A null id is stored as an empty string, unlike Folder.setId(Integer), which stores null.
   */
  public void setId(Integer i_) {
    if ((i_) == null) {
      _id = "";
    } else {
      _id = i_.toString();
    }
  }

  public String getFsid() {
    return _fsid;
  }
  public String getFullFilePath() {
    return _fullFilePath;
  }
  public String getPartition() {
    return _partition;
  }
  public void setFsid(String string_) {
    _fsid = string_;
  }
  public void setFullFilePath(String string_) {
    _fullFilePath = string_;
  }
  public void setPartition(String string_) {
    _partition = string_;
  }

}
