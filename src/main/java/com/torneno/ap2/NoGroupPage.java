/*
 * Lists the groups the current user administers for a Struts view, under the user_admin_groups
 * request attribute. Portal admins forward to success before any lookup, so the attribute is not
 * set for them. For other users, the group service returns groups where the user holds the
 * administrator role. On any exception the error is logged and an empty array is stored instead.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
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

/**
 * Puts the groups administered by the current user on the request, unless the user is a portal admin.
 */
public class NoGroupPage extends BaseViewAction
{
  /**
   * Log4J Object for this class
   */
  private final static String LOG_NAME = NoGroupPage.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final String KQ_ADMIN_GROUPS_FOR_USER = "user_admin_groups";

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = null;
    // Starts empty so that a failed lookup still leaves an empty array on the request, not null.
    Group [] groupsAdministered = new Group[0];
    try
    {
      gs = ServiceLocator.getGroupService(sc);
      PortalState ps = new PortalState(request);
      // Admins return early, and the request attribute is never set on this path.
      if(ps.isUserPortalAdmin())
      {
        return mapping.findForward("success");
      }

      User currentUser = ps.getUser();
      String username = currentUser.getUsername();
      Integer role = GroupService.USER_ROLE_ADMINISTRATOR;
      // The role constant restricts the result to groups in which this user is an administrator.
      groupsAdministered = gs.getGroupsForUserByRole(username, role);
    }
    catch(Exception e)
    {
      LOG.error(e.getMessage(), e);
    }
    request.setAttribute(KQ_ADMIN_GROUPS_FOR_USER, groupsAdministered);
    return mapping.findForward("success");
  }
}
