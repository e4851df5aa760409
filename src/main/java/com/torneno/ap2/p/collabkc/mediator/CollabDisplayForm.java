/*
 * Form state for one view of a collaboration place: the breadcrumb trail, the item shown now and
 * where to go next, the user's rights there, and the folders and documents listed. It extends the
 * configuration form, so it also carries the root id and type. Breadcrumb names and ids live in
 * two parallel lists that addPath and clearPath change together, so one index gives the name and
 * id of one breadcrumb. The getters return the live lists, so a caller that edits one list alone
 * breaks that pairing.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.ac.beans.CollaborationDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form Bean for displaying information about a place in the container.
 */
public class CollabDisplayForm extends CollabConfigForm implements Cloneable {

  private int _breadcrumbsToRemove = 0;
  /**
   * Index i here matches index i in _pathIdList.
   */
  private List _pathList = new ArrayList();
  private List _pathIdList = new ArrayList();
  private String _goToType;
  private String _goToId;
  private String _backSelected;
  private String _backVal;
  private String _currentName;
  private String _currentId;
  private String _currentType;
  private int _currentAccess;
  private String _kcid;
  private String _pageId;

  private boolean _isAdmin;
  private boolean _canWrite;
  private boolean _changesReqAppr;
  /**
   * Holds Folder beans from this package, added one at a time through addFolder.
   */
  private List _folders = new ArrayList();
  /**
   * Holds CollaborationDocument beans rather than this package's Document type.
   */
  private List _documents = new ArrayList();

  public CollabDisplayForm() {
  }

  public void addPath(String p_, String pid_) {
    _pathList.add(p_);
    _pathIdList.add(pid_);
  }
  /**
   * Returns the list itself, not a copy, so a caller's changes show up in the form.
   */
  public List getPathList() {
    return _pathList;
  }
  public List getPathIdList() {
    return _pathIdList;
  }

  public void clearPath() {
    _pathList.clear();
    _pathIdList.clear();
  }

  public void setPageId(String pgid_) {
    _pageId = pgid_;
  }
  public String getPageId() {
    return _pageId;
  }

  public void setBackSelected(String b_) {
    _backSelected = b_;
  }
  public String getBackSelected() {
    return _backSelected;
  }
  public void setBackVal(String bv_) {
    _backVal = bv_;
  }
  public String getBackVal() {
    return _backVal;
  }

  public int getBreadcrumbsToRemove() {
    return _breadcrumbsToRemove;
  }
  public String getCurrentId() {
    return _currentId;
  }
  public String getCurrentName() {
    return _currentName;
  }
  public String getCurrentType() {
    return _currentType;
  }
  public void setBreadcrumbsToRemove(int i) {
    _breadcrumbsToRemove = i;
  }
  public void setCurrentId(String i_) {
    _currentId = i_;
  }
  public void setCurrentName(String string_) {
    _currentName = string_;
  }
  public void setCurrentType(String string_) {
    _currentType = string_;
  }

  public String getGoToType() {
    return _goToType;
  }
  public void setGoToType(String string_) {
    _goToType = string_;
  }
  public String getGoToId() {
    return _goToId;
  }
  public void setGoToId(String string_) {
    _goToId = string_;
  }

  public List getFolders() {
    return _folders;
  }
  public void addFolder(Folder folder_) {
    _folders.add(folder_);
  }
  public void clearFolders() {
    _folders.clear();
  }

  public int getCurrentAccess() {
    return _currentAccess;
  }
  public void setCurrentAccess(int i_) {
    _currentAccess = i_;
  }

  public List getDocuments() {
    return _documents;
  }
  public void addDocument(CollaborationDocument d_) {
    _documents.add(d_);
  }
  /**
   * An empty array adds nothing, while a null array makes Arrays.asList throw
   * NullPointerException.
   */
  public void addDocuments(CollaborationDocument[] docs_) {
    List newDocs = Arrays.asList(docs_);
    _documents.addAll(newDocs);
  }
  public void clearDocuments() {
    _documents.clear();
  }

  public String getKcid() {
    return _kcid;
  }
  public void setKcid(String string_) {
    _kcid = string_;
  }

  public boolean getCanWrite() {
    return _canWrite;
  }
  public boolean getIsAdmin() {
    return _isAdmin;
  }

  public void setCanWrite(boolean b_) {
    _canWrite = b_;
  }
  public void setIsAdmin(boolean b_) {
    _isAdmin = b_;
  }

  /**
   * Implementing Cloneable lets the call succeed when it reaches Object.clone, whose copy is
   * shallow, so a clone would share the path, folder and document lists with this form.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isChangesReqAppr() {
    return _changesReqAppr;
  }
  public void setChangesReqAppr(boolean changesReqAppr_) {
    _changesReqAppr = changesReqAppr_;
  }

}
