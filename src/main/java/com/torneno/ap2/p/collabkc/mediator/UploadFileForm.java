/*
 * Carries one uploaded file from a multipart request, as a Struts FormFile, together with a
 * description and the folder and page identifiers it belongs to. Each field is a plain property
 * with no checks, so any of them may be null until the framework or a caller sets it.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

import org.apache.struts.upload.FormFile;

public class UploadFileForm extends BaseActionForm
{

  private FormFile _actualFile;

  private String _fileDesc;

  private String _folderId;
  
  private String _pageId;

  public FormFile getActualFile (  )
  {
    return _actualFile;
  }

  public void setActualFile ( FormFile pAF_ )
  {
    _actualFile = pAF_;
  }

  public String getFileDesc (  )
  {
    return _fileDesc;
  }

  public void setFileDesc ( String  pFileDesc_ )
  {
    _fileDesc = pFileDesc_;
  }

  public String getFolderId (  )
  {
    return _folderId ;
  }

  public void setFolderId ( String  pFolderId_ )
  {
    _folderId = pFolderId_;
  }
  
/**
 * @return the page id
 */
public String getPageId() {
	return _pageId;
}

/**
 * @param p_ the page id to set
 */
public void setPageId(String p_) {
	_pageId = p_;
}
}
