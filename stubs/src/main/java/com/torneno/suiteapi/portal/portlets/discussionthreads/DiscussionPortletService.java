// Stand-in for the platform's discussion threads portlet service interface (the forums a portlet shows).
package com.torneno.suiteapi.portal.portlets.discussionthreads;

import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Forum;

public interface DiscussionPortletService {
  /**
   * The portlet's forums in order: none for a portlet never configured, a single forum with id -1
   * when its list was saved empty.
   */
  Forum[] getForumsForDiscussionPortlet(Long portletId) throws InvalidPortletException, PrivilegeException;

  /** Refuses an id that names no forum, storing nothing. */
  void setForumsForDiscussionPortlet(Long portletId, Long[] forumIds) throws InvalidPortletException,
      PrivilegeException, InvalidForumException;
}
