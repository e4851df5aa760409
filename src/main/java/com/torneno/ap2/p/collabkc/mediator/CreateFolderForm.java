/*
 * Form bean for creating a folder. It carries the folder id, the new folder's name, and two more
 * text values, createval and insidewhat. Each is stored and returned exactly as given, with no
 * parsing or checks.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form Bean for creating folder.
 */
public class CreateFolderForm extends BaseActionForm {

  private String _folderId;
  private String _folderName;
  private String _createval;
  private String _insidewhat;

  /**
   * Constructor.
   */
  public CreateFolderForm() {
  }

  public String getFolderId() {
    return _folderId;
  }
  public void setFolderId(String p_) {
    _folderId = p_;
  }

  public String getFolderName() {
    return _folderName;
  }
  public void setFolderName(String p_) {
    _folderName = p_;
  }

  public String getCreateval() {
    return _createval;
  }

  public void setCreateval(String cv_) {
    _createval = cv_;
  }

  /**
   * @return Returns the insidewhat.
   */
  public String getInsidewhat() {
    return _insidewhat;
  }
  /**
   * @param iw_ The insidewhat to set.
   */
  public void setInsidewhat(String iw_) {
    _insidewhat = iw_;
  }

}
