/*
 * Struts form holding the selected folder id and the loaded folder. Util fills it for the browser
 * views, and SavePortlet reads the id to save it.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.process.ProcessModelFolder;

public class ProcessModelFolderForm extends BaseActionForm
{
  private Long _folderId;
  private ProcessModelFolder _folder;

  public ProcessModelFolderForm()
  {
  }

  public ProcessModelFolder getFolder()
  {
    return _folder;
  }

  public Long getFolderId()
  {
    return _folderId;
  }

  public void setFolder(ProcessModelFolder folder_)
  {
    _folder = folder_;
  }

  public void setFolderId(Long folderId_)
  {
    _folderId = folderId_;
  }
}
