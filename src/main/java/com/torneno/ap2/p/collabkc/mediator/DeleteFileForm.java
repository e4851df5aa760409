/*
 * Form bean for deleting folders and documents. It carries the selected file ids and folder ids,
 * each held as a single string, and the folder id of the current place. It also holds the
 * deleteval and insidewhat values, all stored as given.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form Bean for deleting folder and documents.
 */
public class DeleteFileForm extends BaseActionForm {

  /**
   * Many ids share one string here, so any splitting into separate ids happens outside this class.
   */
  private String _fileIds;
  private String _folderIds;
  private String _deleteval;
  private String _folderId;
  private String _insidewhat;

  /**
   * Constructor.
   */
  public DeleteFileForm() {
  }

  public String getFileIds() {
    return _fileIds;
  }
  public void setFileIds(String f_) {
    _fileIds = f_;
  }
  public String getFolderIds() {
    return _folderIds;
  }
  public void setFolderIds(String f_) {
    _folderIds = f_;
  }

  public String getDeleteval() {
    return _deleteval;
  }
  public void setDeleteval(String dv_) {
    _deleteval = dv_;
  }

  public String getFolderId() {
    return _folderId;
  }
  public void setFolderId(String p_) {
    _folderId = p_;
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
