// Stand-in for the platform's collaboration reporting service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

public interface ReportingService {

  /**
   * The new documents in the knowledge centers the caller subscribed to.
   */
  Document[] getWhatsNewSubscriptions() throws InvalidUserException;

  /**
   * The results are a Document[].
   */
  ResultPage getWhatsNewSubscriptionsPaging(int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder);
}
