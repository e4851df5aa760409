/*
 * Form bean for uploading a new version of a document: it carries the document's id and name, the
 * page id and the uploaded file, each stored as given.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

import org.apache.struts.upload.FormFile;

/**
 * Form Bean for creating new version.
 */
public class CreateVersionForm extends BaseActionForm {

  private String _documentId;
  private String _documentName;
  /**
   * The uploaded content is held as a Struts FormFile, which Struts fills from a multipart
   * request.
   */
  private FormFile _newFile;
  private String _pageId;

  /**
   * Constructor.
   */
  public CreateVersionForm() {
  }

  public String getDocumentId() {
    return _documentId;
  }
  public void setDocumentId(String d_) {
    _documentId = d_;
  }

  public String getDocumentName() {
    return _documentName;
  }
  public void setDocumentName(String d_) {
    _documentName = d_;
  }

  public FormFile getNewFile() {
    return _newFile;
  }
  public void setNewFile(FormFile f_) {
    _newFile = f_;
  }

  public String getPageId() {
    return _pageId;
  }
  public void setPageId(String pgid_) {
    _pageId = pgid_;
  }

}
