/*
 * Updates who may use a portal page from a PagePermissionsForm, then notifies the users and groups
 * that lost access. It loads the cached PortalPage for "$p", building its private role map from
 * the page service and storing it on the page when none is present. Without a "public" request
 * parameter it rewrites administrators (role 3) and editors (role 2); with one it sets the public
 * flag and rewrites viewers (role 1). The map is converted to its public form and saved, and each
 * actor from the old lists of the rewritten roles who is in none of the new lists gets a
 * "PAGE_ACCESS_REMOVAL" notification.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SetPagePermissions extends BaseUpdateAction
{
    private static final String LOG_NAME = SetPagePermissions.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * Keys of the parameter map passed with the removal notification.
     */
    private static final String PAGE_NAME = "pageName";
    private static final String SENDER_NAME = "senderName";

    public ActionForward main(ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        PageService pageService = null;
        UserService userService = null;
        PortalNotificationService portalNotificationService = null;

        try
        {
            PagePermissionsForm permissionsForm = (PagePermissionsForm)actionForm;
            PortalCache cache = PortalActionsUtil.getPortalCache(request);
            PortalPage portalPage = cache.getPage(permissionsForm.get$p());

            // get users and groups selected
            PrivatePageRoleMap privateRoleMap = portalPage.getRoleMap();

            ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
            userService = ServiceLocator.getUserService(serviceContext);
            pageService = ServiceLocator.getPageService(serviceContext);
            portalNotificationService = ServiceLocator.getPortalNotificationService(serviceContext);

            // newUsers and newGroups act as sets of everyone in any new list; oldUsers and
            // oldGroups collect everyone from the replaced lists, so a removal is found across
            // roles, not per role.
            Map newUsers = new HashMap();
            Map newGroups = new HashMap();
            ArrayList oldUsers = new ArrayList();
            ArrayList oldGroups = new ArrayList();

            // The built map is stored on the cached page, so later requests for the same page
            // reuse it instead of asking the page service again.
            if (privateRoleMap == null)
            {
                GroupService groupSvc = ServiceLocator.getGroupService(serviceContext);
                PageRoleMap pageRm = pageService.getRoleMapForPage(new Long(permissionsForm.get$p()));
                privateRoleMap = ActionsUtil.getPrivatePageRoleMap(pageRm, userService, groupSvc);
                portalPage.setRoleMap(privateRoleMap);
            }
            // The presence of "public", not its value, decides which roles are rewritten; the
            // roles of the other branch keep their current values.
            if (null == request.getParameter("public"))
            {
                // With a null users array the user roles stay as they are, and oldUsers stays
                // empty, so no user is notified.
                if (permissionsForm.getUsersArray() != null)
                {
                    String[] usernames = getStringsFor(
                            permissionsForm.getUsersArray(),
                            permissionsForm.getUserRolesArray(),
                            3);

                    // populate has to run before the setter, so that the old list records the
                    // administrators being replaced.
                    populate(newUsers, usernames, oldUsers, privateRoleMap
                            .getAdministrators());
                    privateRoleMap.setAdministrators(usernames);
                    portalPage.getRoleMap().setAdministrators(usernames);

                    // Users, roles [a,b,c], [3,2,1] give administrators [a] and editors [b]; c,
                    // with role 1, is ignored in this branch.
                    usernames = getStringsFor(
                            permissionsForm.getUsersArray(),
                            permissionsForm.getUserRolesArray(),
                            2);

                    populate(newUsers, usernames, oldUsers, privateRoleMap.getEditors());
                    privateRoleMap.setEditors(usernames);
                    portalPage.getRoleMap().setEditors(usernames);

                }

                if (permissionsForm.getGroupsArray() != null)
                {
                    Long[] groupIds = getLongsFor(
                            permissionsForm.getGroupsArray(),
                            permissionsForm.getGroupRolesArray(),
                            3);

                    populate(newGroups, groupIds, oldGroups, privateRoleMap
                            .getAdministratorGroups());
                    privateRoleMap.setAdministratorGroups(groupIds);
                    portalPage.getRoleMap().setAdministratorGroups(groupIds);

                    groupIds = getLongsFor(
                            permissionsForm.getGroupsArray(),
                            permissionsForm.getGroupRolesArray(),
                            2);

                    populate(newGroups, groupIds, oldGroups, privateRoleMap
                            .getEditorGroups());
                    privateRoleMap.setEditorGroups(groupIds);
                    portalPage.getRoleMap().setEditorGroups(groupIds);

                }
            }
            else
            {
                // you must also call setIsPagePublic so public flag gets set
                // separately
                pageService.setIsPagePublic(portalPage.getId(), permissionsForm.getPublic());

                // Here only role 1 entries are kept, as viewers; users with role 2 or 3 are
                // dropped from this list.
                if (permissionsForm.getUsersArray() != null)
                {
                    String[] usernames = getStringsFor(
                            permissionsForm.getUsersArray(),
                            permissionsForm.getUserRolesArray(),
                            1);

                    populate(newUsers, usernames, oldUsers, privateRoleMap.getViewers());
                    privateRoleMap.setViewers(usernames);
                    portalPage.getRoleMap().setViewers(usernames);
                }
                if (permissionsForm.getGroupsArray() != null)
                {
                    Long[] groupIds = getLongsFor(
                            permissionsForm.getGroupsArray(),
                            permissionsForm.getGroupRolesArray(),
                            1);

                    populate(newGroups, groupIds, oldGroups, privateRoleMap
                            .getViewerGroups());
                    privateRoleMap.setViewerGroups(groupIds);
                    portalPage.getRoleMap().setViewerGroups(groupIds);
                }

                portalPage.setPublic(permissionsForm.getPublic());
            }

            // The id is set again from the form's "$p" before it is used as the key for the save.
            portalPage.setId(new Long(permissionsForm.get$p()));

            // The cached page already holds the new roles at this point, and nothing restores them
            // if the save throws.
            PageRoleMap publicPrm = ActionsUtil.getPublicPageRoleMap(privateRoleMap);

            pageService.setRoleMapForPage(portalPage.getId(), publicPrm);

            // send removed notifications
            HttpSession session = request.getSession();
            // The current user is read from session attribute "upfs"; if it is absent, the
            // NullPointerException comes after the save and ends at "error".
            String userName = ((User)session.getAttribute("upfs")).getUsername();

            Map notificationParams = new HashMap();
            notificationParams.put(PAGE_NAME, portalPage.getName());
            notificationParams.put(SENDER_NAME, userName);

            // The typed empty arrays make toArray return String[] and Long[], so these casts
            // succeed. With old administrators [a,b], old editors [c], new administrators [a] and
            // new editors [c], only b is returned.
            String[] users = (String[])getRemovedActors(newUsers, oldUsers, new String[0]);
            Long[] groups = (Long[])getRemovedActors(newGroups, oldGroups, new Long[0]);

            portalNotificationService.notify(
                    users,
                    groups,
                    "Portal",
                    "PAGE_ACCESS_REMOVAL",
                    notificationParams);

            return mapping.findForward("success");
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            return mapping.findForward("error");
        }

    }

    /**
     * An old actor absent from newActorMap is added once for each time it appears in oldActorList,
     * so a user who was both administrator and editor and now has neither role appears twice.
     */
    private Object[] getRemovedActors(Map newActorMap, ArrayList oldActorList, Object[] type)
    {
        ArrayList removedActors = new ArrayList();

        for (int x = 0; x < oldActorList.size(); x++)
            if (newActorMap.get(oldActorList.get(x)) == null)
                removedActors.add(oldActorList.get(x));

        return removedActors.toArray(type);
    }

    /**
     * Adds each new actor to the map with the value TRUE and appends each old actor to the list,
     * keeping duplicates.
     */
    private void populate(Map newActorMap, Object[] newActors, ArrayList oldActorList,
            Object[] oldActors)
    {
        for (int x = 0; x < newActors.length; x++)
            newActorMap.put(newActors[x], Boolean.TRUE);

        for (int x = 0; x < oldActors.length; x++)
            oldActorList.add(oldActors[x]);
    }

    /**
     * Makes two passes over roles, first to size the array exactly and then to copy the values
     * whose role matches. It reads values by the position in roles, so values must be at least as
     * long as roles; values beyond that length are ignored.
     */
    private String[] getStringsFor(String[] values, int[] roles, int role)
    {
        int count = 0;

        // count how many are there
        for (int i = 0; i < roles.length; i++)
            if (role == roles[i])
                count++;

        String[] result = new String[count];

        // populate with the matching values
        int j = 0;
        for (int i = 0; i < roles.length; i++)
            if (role == roles[i])
                result[j++] = values[i];

        return result;
    }

    /**
     * Works like getStringsFor, but boxes each matching int group id into a Long.
     */
    private Long[] getLongsFor(int[] values, int[] roles, int role)
    {
        int count = 0;

        // count how many are there
        for (int i = 0; i < roles.length; i++)
            if (role == roles[i])
                count++;

        Long[] result = new Long[count];

        // populate with the matching values
        int j = 0;
        for (int i = 0; i < roles.length; i++)
            if (role == roles[i])
                result[j++] = new Long(values[i]);

        return result;
    }
}
