/*
 * Prepares the permissions or targeting page for one cached portlet. It reads the portlet from the
 * session cache using the "$i" parameter, then puts it in the request along with the "Last, First"
 * display names of its administrators, editors and viewers. It also adds a "restriction" flag and
 * echoes "$p" as "pageId". The "prepare" parameter chooses the forward, and any exception leads to
 * "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PortletPermissionPrepareAction extends BaseViewAction {

  final private static String FORWARD_TARGETING = "targeting";
  final private static String FORWARD_PERMISSIONS = "permissions";
  final private static String PARAM_PREPARE = "prepare";

  private static final String LOG_NAME = PortletPermissionPrepareAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {

    UserService userService = null;
    try {
      ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      userService = ServiceLocator.getUserService(serviceContext);

      HttpSession session = request.getSession();

      // The raw "$p" value is passed to the view unchanged.
      request.setAttribute("pageId", request.getParameter("$p"));

      PortalCache cache = PortalActionsUtil.getPortalCache(session);
      // The raw "$i" string is the cache key, matching the "" + id keys used when saving
      // permissions.
      Portlet portlet = cache.getPortlet(request.getParameter("$i"));
      request.setAttribute("permissions", portlet);

      String[] pageAdministratorDisplayNames = null;
      pageAdministratorDisplayNames = getDisplayNamesForUsernames(portlet.getRoleMap().getAdministrators(),
          userService, request);
      request.setAttribute("adminDisplayNames", pageAdministratorDisplayNames);

      String[] pageEditorDisplayNames = null;
      pageEditorDisplayNames = getDisplayNamesForUsernames(portlet.getRoleMap().getEditors(), userService,
          request);
      request.setAttribute("editorDisplayNames", pageEditorDisplayNames);

      String[] pageReaderDisplayNames = null;
      pageReaderDisplayNames = getDisplayNamesForUsernames(portlet.getRoleMap().getViewers(), userService,
          request);
      request.setAttribute("readerDisplayNames", pageReaderDisplayNames);

      // the initial restriction reflects whether the portlet is public
      String restriction = new Boolean(portlet.isPublic()).toString();
      request.setAttribute("restriction", restriction);

      // depending on the parameter prepare, branch and take either
      // the "permissions" forward (if prepare=permissions) OR the
      // "targeting" forward (otherwise)
      String prepare = request.getParameter(PARAM_PREPARE);
      // The match ignores case, so "Permissions" goes to the permissions forward. A null or any
      // other value goes to targeting.
      if (prepare != null && prepare.equalsIgnoreCase(FORWARD_PERMISSIONS)) {
        return mapping.findForward(FORWARD_PERMISSIONS);
      } else {
        return mapping.findForward(FORWARD_TARGETING);
      }

    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
  }

  /**
   * A null or empty list returns an empty array without calling the service. If the lookup fails,
   * an error is added and an empty array is returned, so the page still renders. Otherwise there
   * is one name per returned user, in returned order.
   */
  private String[] getDisplayNamesForUsernames(String[] usernames, UserService userService,
      HttpServletRequest request) {

    User[] users = null;
    try {
      if (usernames != null && usernames.length > 0) {
        users = userService.getUsers(usernames);
      }
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.general"));
      return new String[0];
    }

    String[] displayNames;

    if (users != null) {
      int numUsers = users.length;
      displayNames = new String[numUsers];

      for (int i = 0, count = numUsers; i < count; i++) {
        displayNames[i] = createDisplayName(users[i]);
      }
    } else {
      displayNames = new String[0];
    }

    return displayNames;
  }

  private String createDisplayName(User user) {
    // A last name "L" and first name "F" give "L, F".
    StringBuilder sb = new StringBuilder(user.getLastName());
    sb.append(", ");
    sb.append(user.getFirstName());
    return sb.toString();
  }
}
