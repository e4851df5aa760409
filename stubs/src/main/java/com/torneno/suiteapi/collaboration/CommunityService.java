// Stand-in for the platform's collaboration community service.
package com.torneno.suiteapi.collaboration;

public interface CommunityService {

  Community getCommunity(Long id);

  /**
   * Returns the communities the caller may see; ids with no such community are left out.
   */
  Community[] getCommunities(Long[] ids);
}
