package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.collaboration.Document;

import java.util.ArrayList;
import java.util.List;

public class ViewVersionForm extends BaseActionForm
{

  private String _documentId;

  private String _folderId;

  /**
   * A primitive int, so it reads 0 until setCurrentAccess is called.
   */
  private int _currentAccess;

  /**
   * Holds Document objects added one at a time. getVersions returns this same list, so call
   * clearVersion before refilling a form that is reused.
   */
  private List _versions = new ArrayList (  );

  public String getDocumentId (  )
  {
    return _documentId;
  }

  public void setDocumentId ( String d_ )
  {
    _documentId = d_;
  }

  /**
   * Get the String representation of the folder id
   * @return the folder id
   */
  public String getFolderId (  )
  {
    return _folderId;
  }

  /**
   * Set the String representation of the folder id
   * @param foid_ the folder id to set
   */
  public void setFolderId ( String foid_ )
  {
    _folderId = foid_;
  }

  /**
   * @return the currentAccess
   */
  public int getCurrentAccess (  )
  {
    return _currentAccess;
  }

  /**
   * @param ca_ the currentAccess to set
   */
  public void setCurrentAccess ( int ca_ )
  {
    _currentAccess = ca_;
  }

  public List getVersions (  )
  {
    return _versions;
  }

  public void addVersion ( Document document_ )
  {
    _versions.add ( document_ );
  }

  public void clearVersion (  )
  {
    _versions.clear (  );
  }
}
