/*
 * Saves the permission settings posted for one portlet. It loads the session-cached private
 * portlet by the form's id, gets its public counterpart through ActionsUtil, and writes the same
 * role arrays into both role maps. The "public" request parameter picks one of two modes. When it
 * is absent, the action edits administrators, editors, sharing and inheritance. When it is
 * present, it edits the public flag and viewers, and refreshes the cached tile definition. The
 * action then saves the public role map and the portlet through PortletService, and any exception
 * ends at the "error" forward with a message.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.PortalRoleMap;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentDefinition;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class PortletPermissionAction extends BaseUpdateAction {

  private static final String LOG_NAME = PortletPermissionAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {

    PortletService portletService = null;
    UserService userService = null;
    GroupService groupService = null;
    try {
      ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      portletService = ServiceLocator.getPortletService(serviceContext);
      userService = ServiceLocator.getUserService(serviceContext);
      groupService = ServiceLocator.getGroupService(serviceContext);
      // The form supplies the portlet id, the parallel user, group and role arrays, and the
      // sharing and inherit flags.
      PortletPermissionsForm permissionsForm = (PortletPermissionsForm) form;

      Portlet privatePortlet = null;
      com.torneno.suiteapi.portal.Portlet publicPortlet = null;

      HttpSession session = request.getSession();
      PortalCache cache = PortalActionsUtil.getPortalCache(session);

      // The cache is keyed by the decimal string of the id, so id 42 is looked up as "42".
      privatePortlet = cache.getPortlet("" + permissionsForm.get$i());

      publicPortlet = ActionsUtil.getPublicPortlet(privatePortlet, userService);

      // Both objects take the form's id, so the saves at the end use that id.
      publicPortlet.setId(new Long(permissionsForm.get$i()));
      privatePortlet.setId(new Long(permissionsForm.get$i()));

      PortalRoleMap publicPrm = publicPortlet.getRoleMap();
      // If the public portlet carries no role map, the one held by the service is used and then
      // changed.
      if (publicPrm == null) {
        publicPrm = portletService.getRoleMapForPortlet(new Long(permissionsForm.get$i()));
      }
      PrivatePortalRoleMap privatePrm = privatePortlet.getRoleMap();

      // Role codes are 3 for administrators, 2 for editors and 1 for viewers. Each mode writes
      // only its own fields, so a post in one mode leaves the other mode's settings as they were.
      if (null == request.getParameter("public")) {
        // role 3: administrators
        String[] strings = getStringsFor(permissionsForm.getUsersArray(), permissionsForm
            .getUserRolesArray(), 3);
        publicPrm.setAdministrators(strings);
        privatePrm.setAdministrators(strings);

        // role 2: editors
        strings = getStringsFor(permissionsForm.getUsersArray(), permissionsForm.getUserRolesArray(),
            2);
        publicPrm.setEditors(strings);
        privatePrm.setEditors(strings);

        Long[] longs = getLongsFor(permissionsForm.getGroupsArray(), permissionsForm
            .getGroupRolesArray(), 3);
        publicPrm.setAdministratorGroups(longs);
        privatePrm.setAdministratorGroups(longs);
        // Only the private role map gets the group names, which are looked up from the filtered
        // ids.
        privatePrm.setAdministratorGroupNames(groupService.getGroupNames(longs));

        longs = getLongsFor(permissionsForm.getGroupsArray(), permissionsForm.getGroupRolesArray(),
            2);
        publicPrm.setEditorGroups(longs);
        privatePrm.setEditorGroups(longs);
        privatePrm.setEditorGroupNames(groupService.getGroupNames(longs));

        publicPortlet.setShareable(permissionsForm.getSharing());
        privatePortlet.setShareable(permissionsForm.getSharing());

        // a shared portlet never inherits security
        boolean inherits = !permissionsForm.getSharing() && permissionsForm.getInherit();
        publicPortlet.setInheritsSecurity(inherits);
        privatePortlet.setInheritsSecurity(inherits);
      } else {
        publicPortlet.setPublic(permissionsForm.getPublic());
        privatePortlet.setPublic(permissionsForm.getPublic());

        // role 1: viewers
        String[] viewers = getStringsFor(permissionsForm.getUsersArray(), permissionsForm
            .getUserRolesArray(), 1);
        publicPrm.setViewers(viewers);
        privatePrm.setViewers(viewers);

        Long[] groups = getLongsFor(permissionsForm.getGroupsArray(), permissionsForm
            .getGroupRolesArray(), 1);
        publicPrm.setViewerGroups(groups);
        // The viewer group names are stored on the private portlet itself, not on its role map.
        privatePortlet.getRoleMap().setViewerGroups(groups);
        privatePortlet.setViewerGroupNames(groupService.getGroupNames(groups));

        String privatePortletId = "" + privatePortlet.getId();
        ComponentDefinition privateDefinition = null;
        privateDefinition = cache.getPortletDefinition(privatePortletId);
        // An existing cached definition only has its "targeted" attribute updated. A portlet that
        // is not public gives TRUE.
        if (privateDefinition != null) {
          Boolean isPrivate = new Boolean(!privatePortlet.isPublic());
          privateDefinition.putAttribute("targeted", isPrivate);
        } else {
          // no definition exists in cache, build one.
          ComponentDefinition definition = null;
          ServletContext context = getServlet().getServletContext();
          // With no definition cached, one is built from the updated portlet and stored under the
          // same id key, so later requests find it.
          definition = privatePortlet.toDefinition(request, context);
          cache.putPortletDefinition(privatePortletId, definition);
        }
      }

      // The role map is saved before the portlet update, so it stays saved even if the update
      // fails.
      portletService.setRoleMapForPortlet(publicPortlet.getId(), publicPrm);
      try {
        portletService.updatePortlet(publicPortlet);
      }
      catch (PrivilegeException e) {
        LOG.error(e.getMessage(), e);
      }

      return mapping.findForward("success");
    } catch (PrivilegeException e) {
      LOG.error(e.getMessage(), e);
      addError(request, new ActionError("error.appian.ap.privilege"));
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      addError(request, new ActionError("error.appian.ap.general"));
    }
    return mapping.findForward("error");
  }

  /**
   * Two passes are made: the first counts matches to size the array, and the second copies
   * matching names in order. For example, usernames {a,b,c} with roles {3,2,3} and role 3 give
   * {a,c}. If no role matches, the result is an empty array, not null. usernames must have an
   * entry at every index where roles matches.
   */
  private String[] getStringsFor(String[] usernames, int[] roles, int role) {
    // figure out the count
    int count = 0;
    for (int i = 0; i < roles.length; i++) {
      if (role == roles[i]) {
        count++;
      }
    }

    // make an array of that size
    String[] result = new String[count];

    // slide the appropriate items in.
    int j = 0;
    for (int i = 0; i < roles.length; i++) {
      if (role == roles[i]) {
        result[j++] = usernames[i];
      }
    }

    return result;
  }

  /**
   * Works like getStringsFor but boxes group ids. Groups {7,8} with roles {1,3} and role 1 give
   * {7L}.
   */
  private Long[] getLongsFor(int[] groups, int[] groupRoles, int role) {
    // figure out the count
    int count = 0;
    for (int i = 0; i < groupRoles.length; i++) {
      if (role == groupRoles[i]) {
        count++;
      }
    }

    // make an array of that size
    Long[] result = new Long[count];

    // slide the appropriate items in.
    int j = 0;
    for (int i = 0; i < groupRoles.length; i++) {
      if (role == groupRoles[i]) {
        result[j++] = new Long(groups[i]);
      }
    }

    return result;
  }
}
