// Stand-in for the platform's collaboration folder service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;

public interface FolderService {

  Folder getFolder(Long id) throws InvalidFolderException;

  /**
   * Returns the folders the caller may see; ids with no such folder are left out.
   */
  Folder[] getFolders(Long[] ids);

  int getAccessLevelForFolder(Long id);

  /**
   * Returns the id of the new folder.
   */
  Long createFolder(Folder folder);

  /**
   * Deletes nothing when one of the folders still holds folders or documents.
   */
  void deleteFolders(Long[] ids) throws NotEmptyException;

  /**
   * Returns the id of the system folder configured under the given key.
   */
  Long getSystemFolderId(String key);

  /**
   * The results are a Folder[] running from the top-level folder down to the given folder,
   * which is included.
   */
  ResultPage getParentFoldersPaging(Long folderId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder);

  /**
   * The results are a Folder[].
   */
  ResultPage getChildFoldersPaging(Long folderId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder) throws InvalidFolderException;

  /**
   * The results are a Document[].
   */
  ResultPage getChildDocumentsPaging(Long folderId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder) throws InvalidFolderException;
}
