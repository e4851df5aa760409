// Stand-in for the platform's extended group service (fetched by name from the service locator).
package com.torneno.ag;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface ExtendedGroupService {

  /**
   * The usernames of the given users and of the members of the given groups, less the excluded
   * users: at most limit names in getResults() (a String[]), the full count in getAvailableItems().
   */
  ResultPage getConsolidatedUsernamesLimited(String[] usernames, String[] excludedUsernames, Long[] groupIds,
      int limit) throws PrivilegeException, InvalidGroupException;
}
