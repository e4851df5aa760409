// Stand-in for the platform's user and group detail pages, the targets of /user/<username> and /group/<id>.
package com.torneno.personalization.actions;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The mapping's parameter names the request parameter shown: "un" a user, with the groups the user
 * belongs to ("user", "groups"); "gid" a group, with its members ("group", "members"). An unknown
 * user or group is not found.
 */
public class UserGroupDetail extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService groupService = ServiceLocator.getGroupService(sc);
    String id = request.getParameter(mapping.getParameter());
    try {
      if ("un".equals(mapping.getParameter())) {
        request.setAttribute("user", ServiceLocator.getUserService(sc).getUsers(new String[] {id})[0]);
        request.setAttribute("groups", groupService.getGroupsForUserByRole(id, null));
      } else {
        request.setAttribute("group", groupService.getGroup(Long.valueOf(id)));
        request.setAttribute("members", groupService.getMemberUsers(Long.valueOf(id)));
      }
    } catch (RuntimeException | InvalidGroupException | PrivilegeException e) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    return mapping.findForward("success");
  }
}
