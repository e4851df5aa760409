// Stand-in for the platform's discussion threads portlet service interface (the forums a portlet shows).
package com.torneno.suiteapi.portal.portlets.discussionthreads;

import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Forum;

public interface DiscussionPortletService {
  /** The portlet's forums in order; a single forum with id -1 means none is set. */
  Forum[] getForumsForDiscussionPortlet(Long portletId) throws InvalidPortletException, PrivilegeException;

  void setForumsForDiscussionPortlet(Long portletId, Long[] forumIds) throws InvalidPortletException,
      PrivilegeException;
}
