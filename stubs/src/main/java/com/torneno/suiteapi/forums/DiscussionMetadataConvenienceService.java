// Stand-in for the platform's discussion summary service.
package com.torneno.suiteapi.forums;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface DiscussionMetadataConvenienceService {

  /**
   * Returns one summary per forum id, in the order of the ids.
   */
  ForumSummary[] getForumSummaries(Long[] forumIds) throws AppianException;

  ThreadSummary getThreadSummary(Long threadId) throws InvalidThreadException, PrivilegeException;

  /**
   * The results are a ThreadSummary[] of the threads the caller subscribed to.
   */
  ResultPage getSubscribedThreadSummariesPaging(int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder);
}
