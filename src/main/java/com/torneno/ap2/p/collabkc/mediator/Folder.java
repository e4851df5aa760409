/*
 * Serializable display bean for one folder: its id, name, document count, owner id and name,
 * change and expiry times, and the viewer's write, admin and approval flags. Two Integer overloads
 * handle null differently: setId keeps null as null, and setDocuments turns null into 0.
 */
package com.torneno.ap2.p.collabkc.mediator;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * POJO representing a folder in the display.
 */
@SuppressWarnings("serial")
public class Folder implements Serializable {

  private String _id;
  private String _name;
  /**
   * Holds a count of documents, not the documents themselves, and starts at 0.
   */
  private int _documents;
  private Long _userId;
  private String _user;
  private Timestamp _lastModTime;
  private Timestamp _expires;
  private boolean _canWrite;
  private boolean _isAdmin;
  private boolean _approvalRequired;

  /**
   * Constructor.
   */
  public Folder() {
  }

  public String getId() {
    return _id;
  }
  public void setId(String string_) {
    _id = string_;
  }
  /**
   * A null id stays null, so getId then returns null, while Document.setId(Integer) stores an
   * empty string instead.
   */
  public void setId(Integer i_) {
    if (i_ == null) {
      _id = null;
    } else {
      _id = i_.toString();
    }
  }

  public Long getUserId() {
    return _userId;
  }
  public void setUserId(Long userId_) {
    _userId = userId_;
  }

  public String getName() {
    return _name;
  }
  public void setName(String string_) {
    _name = string_;
  }

  public int getDocuments() {
    return _documents;
  }
  public void setDocuments(int i_) {
    _documents = i_;
  }
  /**
   * A null count becomes 0, so setDocuments((Integer) null) leaves getDocuments returning 0.
   */
  public void setDocuments(Integer i_) {
    if (i_ == null) {
      _documents = 0;
    } else {
      _documents = i_.intValue();
    }
  }

  public String getUser() {
    return _user;
  }
  public void setUser(String string_) {
    _user = string_;
  }

  public Timestamp getExpires() {
    return _expires;
  }
  public void setExpires(Timestamp ts_) {
    _expires = ts_;
  }

  public Timestamp getLastModTime() {
    return _lastModTime;
  }
  public void setLastModTime(Timestamp ts_) {
    _lastModTime = ts_;
  }

  public boolean getCanWrite() {
    return _canWrite;
  }
  public void setCanWrite(boolean b_) {
    _canWrite = b_;
  }

  public boolean getIsAdmin() {
    return _isAdmin;
  }
  public void setIsAdmin(boolean b_) {
    _isAdmin = b_;
  }

  public void setApprovalRequired(boolean b_) {
    _approvalRequired = b_;
  }
  public boolean getApprovalRequired() {
    return _approvalRequired;
  }

}
