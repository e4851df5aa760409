/*
 * Prepares the list of groups that the current user administers, for the page that creates a
 * community page. The list is stored as a request attribute, and execute always returns null
 * instead of a forward.
 */
package com.torneno.ap2;

import com.torneno.ac.actions.framework.ServiceAction;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CreateCommunityPage 
		extends ServiceAction
{
	private static final String LOG_NAME = CreateCommunityPage.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	private static final String KEY_USER_ADMIN_GROUPS = "user_admin_groups";

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	    HttpServletResponse response, GroupService groupService)
	{
		PortalState ps = new PortalState(request);
		// Portal administrators return at once, so for them the request attribute is never set.
		if (ps.isUserPortalAdmin()) {
			return null;
		}//fi

		User currentUser = ps.getUser();
		Group[] groupsAdministered = null;

		try {
			String currentUserName = currentUser.getUsername();
			Integer adminRole = GroupService.USER_ROLE_ADMINISTRATOR;
			// Looks up only the groups where the user holds the administrator role.
			groupsAdministered = groupService.getGroupsForUserByRole(currentUserName, adminRole);
		} catch (Exception e) {
			LOG.error(e,e);
			// Any lookup failure is logged and replaced by an empty array, so non-admin requests
			// always get a non-null attribute.
			groupsAdministered = new Group[0];
		}//end

		request.setAttribute(KEY_USER_ADMIN_GROUPS, groupsAdministered);

		return null;
	}//execute
}
