// Stand-in for the platform's knowledge center service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

public interface KnowledgeCenterService {

  KnowledgeCenter getKnowledgeCenter(Long id) throws InvalidKnowledgeCenterException;

  /**
   * Returns the knowledge centers the caller may see; ids with no such center are left out.
   */
  KnowledgeCenter[] getKnowledgeCenters(Long[] ids);

  /**
   * Returns the caller's status, one of the KnowledgeCenter.USER_STATUS_ values.
   */
  Long getUserStatusForKnowledgeCenter(Long id);

  int getAccessLevelForKnowledgeCenter(Long id);

  KnowledgeCenter[] getKnowledgeCentersForGroup(Long groupId);

  KnowledgeCenter[] getPersonalKnowledgeCenters();

  void subscribeKnowledgeCenter(Long id);

  /**
   * The results are a Folder[] of the folders at the top of the knowledge center.
   */
  ResultPage getRootFoldersPaging(Long knowledgeCenterId, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder);
}
