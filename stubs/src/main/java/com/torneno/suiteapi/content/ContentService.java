// Stand-in for the platform's content service.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.knowledge.Document;

public interface ContentService {

  /**
   * Returns the id of the content item with the given uuid, or null when there is none.
   */
  Long getIdByUuid(String uuid);

  /**
   * Returns the given version of a content item; ContentConstants.VERSION_CURRENT gives the
   * current one.
   */
  Content getVersion(Long id, Integer version) throws PrivilegeException;

  ContentRoleSet getRoleSet(Long id) throws PrivilegeException;

  /**
   * Stores the given bean as a new version of its content item, with the given name uniqueness
   * rule, and returns that version.
   */
  Content createVersion(Content content, Integer uniqueness) throws PrivilegeException;

  /**
   * Returns the document versions whose files can be read at their internal file names.
   */
  Document[] download(Long id, Integer version, Boolean inline) throws PrivilegeException;

  /**
   * The results are a Content[] of the caller's favorites below the given root that pass the
   * filter.
   */
  ResultPage getFavoritesByRootPaging(Long rootId, ContentFilter filter, Boolean recursive,
      int startIndex, int batchSize, Integer sortColumn, Integer sortOrder)
      throws InvalidTypeMaskException;
}
