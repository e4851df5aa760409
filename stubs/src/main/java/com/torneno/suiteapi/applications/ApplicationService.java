// Stand-in for the platform's application service interface.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface ApplicationService {
  /** The applications the current user may see; the results are an Application[]. Batch size -1 means all. */
  ResultPage getApplicationsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder,
      boolean includeHidden);

  /** By URL identifier. */
  Application getApplication(String urlIdentifier) throws PrivilegeException, ApplicationNotFoundException;

  Application getApplication(Long applicationId) throws PrivilegeException, ApplicationNotFoundException;

  /** The id of the system default application, or null. */
  Long getDefaultApplication();
}
