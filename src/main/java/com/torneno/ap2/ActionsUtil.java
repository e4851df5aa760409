package com.torneno.ap2;

import com.torneno.ag.GroupApplicationConfiguration;
import com.torneno.asi.components.hierarchy.HierarchyUtil;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.collaboration.Community;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.BulkArrayConverter;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreeNode;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalGroup;
import com.torneno.suiteapi.portal.PortalRoleMap;
import com.torneno.suiteapi.portal.PortletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Static helpers that turn SuiteAPI portal objects into AP2 objects and back, and keep category
 * data in the HTTP session. Every method is static and keeps no state between calls.
 */
public class ActionsUtil {
    /**
     * The depth passed to getRootCategories when the "root_categories" session attribute is built.
     */
    private static final int ROOT_CATEGORY_LEVELS = 3;

    private static final String LOG_NAME = ActionsUtil.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * Gets a list of categories and then populates categories and
     * categoryNames into the session.
     */
    static void refreshCategoryCaches(HttpSession session, PageNavigationService navigationService) throws AppianException {
        // Only the first 1000 categories are fetched. Any beyond that are left out of "categories"
        // and also out of the "categoryNames" map built further down.
        int pageBatchSize = 1000;
        Integer sortProperty = PageInfo.SORT_BY_DATE_CREATED;
        Integer sortOrder = com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING;

        // Grab all categories (up to pageBatchSize)
        ResultPage rp = navigationService.getAllCategoriesPaging(0, pageBatchSize, sortProperty, sortOrder);

        // Now save them in the session.
        Tree[] trees = (Tree[]) rp.getResults();
        Category[] cg = getCategories(trees, navigationService);
        session.setAttribute("categories", cg);

        // Now for the root categories, first get the Tree
        Tree[] rootCategoryTrees = navigationService.getRootCategories(ROOT_CATEGORY_LEVELS);

        // Now create AP2 Category objs
        Category[] rootCategories = getCategories(rootCategoryTrees, navigationService);
        session.setAttribute("root_categories", rootCategories);

        // Now lets also set the category names in session
        Map mc = new HashMap();
        // Keys are category ids and values are names. The map is built from the full category
        // list, not the root list. If an id repeats, the last name wins.
        for (Category element : cg) {
            mc.put(element.getCategory(), element.getCategoryName());
        }
        session.setAttribute("categoryNames", mc);
    }

    /**
     * Takes in PageInfos representing group pages and returns a String array of group names.
     * 
     * @param pageInfos PageInfos that reference group pages only
     * @param groupService suiteapi service used to get group names
     * @return a String array of group names associated with the group pages
     * @throws AppianException
     */
    public static String[] getGroupNamesForGroupPages(PageInfo[] pageInfos, GroupService groupService) throws InvalidGroupException,
            AppianException {
        // A null or empty input returns an empty array and never calls the group service.
        if (pageInfos == null || ( pageInfos.length == 0 ))
            return new String[0];

        // A null PageInfo yields a null id in the same slot, so the names come back index-aligned
        // with the input pages.
        Long[] groupIds = new Long[pageInfos.length];
        for (int i = 0; i < pageInfos.length; i++)
            groupIds[i] = (pageInfos[i] == null ? null : pageInfos[i].getGroup());

        return getGroupNames(groupIds, groupService);
    }

    /**
     * Takes in AP2 portal pages representing group pages and returns a String array of group names.
     * 
     * @param portalPages AP2 portal pages representing group pages
     * @param groupService suiteapi service used to get group names
     * @return a String array of group names associated with the group pages
     * @throws AppianException
     */
    public static String[] getGroupNamesForGroupPages(PortalPage[] portalPages, GroupService groupService) throws InvalidGroupException,
            AppianException {
        if (portalPages == null || ( portalPages.length == 0 ))
            return new String[0];

        // A null PortalPage yields a null id in the same slot, so the result stays aligned with
        // the input.
        Long[] groupIds = new Long[portalPages.length];
        for (int i = 0; i < portalPages.length; i++)
            groupIds[i] = (portalPages[i] == null ? null : portalPages[i].getGroup());

        return getGroupNames(groupIds, groupService);
    }

    /**
     * Takes in group IDs and returns a String array of group names. Array elements will be null for invalid
     * group IDs.
     * 
     * @param groupIds group IDs to look-up
     * @param groupService suiteapi service used to get group names
     * @return a String array of group names associated with the group IDs
     */
    public static String[] getGroupNames(Long[] groupIds, GroupService groupService) {
        // groupIds must be non-null. The result codes are read as one per requested id, in request
        // order, because names is sized from groupIds but filled by code position. For example,
        // codes [1,0,1] with results [A,C] give names [A,null,C].
        ResultList r = groupService.getGroupNamesList(groupIds);
        Integer[] codes = r.getResultCodes();
        Object[] results = r.getResults();
        String[] names = new String[groupIds.length];
        // results only holds entries for the IDs whose result code is 1
        for (int i = 0, j = 0; i < codes.length; i++)
            if (codes[i].intValue() == 1)
                names[i] = (String) results[j++];
        return names;
    }

    /**
     * Converts a SuiteAPI page into an AP2 PortalPage.
     * 
     * @throws Exception
     */
    private static PortalPage getPortalPage(Page page, PageService pageService, PortletService portletService,
            UserService userService, GroupService groupService) throws InvalidUserException, InvalidGroupException,
            AppianException, Exception {
        // A null page converts to null and no service is called.
        if (page == null)
            return null;
        PortalPage ppage = new PortalPage();
        ppage.setId(page.getId());
        ppage.setName(page.getName());
        ppage.setCreator(page.getCreator());
        ppage.setDescription(page.getDescription());
        ppage.setDateCreated(page.getDateCreated());
        ppage.setModifier(page.getModifier());
        ppage.setDateModified(page.getDateModified());
        ppage.setTemplate(page.getTemplate());
        ppage.setCategoryId(page.getCategoryId());
        ppage.setApprovalRequired(page.isApprovalRequired());
        ppage.setGroup(page.getGroup());
        ppage.setZoneCount(page.getZoneCount());
        ppage.setType(page.getType());
        ppage.setUrl(page.getUrl());

        // only query portlets for page types 0 and 2
        if (( page.getType() == 0 ||
                page.getType() == 2 ) && page.getPortlets() != null)
            ppage.setPortlets(getPortalPortlets(page.getPortlets(), portletService, userService, groupService));

        ppage.setState(page.getState());
        ppage.setDraftOwner(page.getDraftOwner());
        ppage.setPublic(page.isPublic());
        // The associated group name is looked up only for group pages. For other pages it stays
        // unset.
        if (page.getGroup() != null)
            ppage.setAssociatedGroupName(groupService.getGroupName(page.getGroup()));
        // get access level
        ppage.setPrivileges(page.getAccessLevel());

        // get portal role map
        PageRoleMap prm = page.getRoleMap();
        // The role map is dereferenced inside getPrivatePageRoleMap, so the page must carry one.
        ppage.setRoleMap(getPrivatePageRoleMap(prm, userService, groupService));

        // The data context type id is copied only when the page has a data context type.
        if (page.getDataContextType() != null) {
            ppage.setDataContextTypeId(page.getDataContextType().getId());
        }
        return ppage;
    }

    /**
     * Converts a SuiteAPI page into an AP2 PortalPage, using services for the given user.
     * 
     * @throws Exception
     */
    public static PortalPage getPortalPage(Page page, User user) throws InvalidUserException, InvalidGroupException,
            AppianException, Exception {
        // All lookups in the conversion go through services bound to this user's context.
        ServiceContext sc = WebServiceContextFactory.getServiceContext(user);

        PageService pageService = null;
        PortletService portletService = null;
        UserService userService = null;
        GroupService groupService = null;

        pageService = ServiceLocator.getPageService(sc);
        portletService = ServiceLocator.getPortletService(sc);
        userService = ServiceLocator.getUserService(sc);
        groupService = ServiceLocator.getGroupService(sc);

        return getPortalPage(page, pageService, portletService, userService, groupService);
    }

    /**
     * Converts a SuiteAPI portlet into an AP2 Portlet, using services for the given request.
     */
    public static Portlet getPortalPortlet(com.torneno.suiteapi.portal.Portlet portlet, HttpServletRequest request) throws InvalidGroupException {
        PortletService portletService = null;
        UserService userService = null;
        GroupService groupService = null;

        // All lookups in the conversion go through services bound to this request's context.
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        portletService = ServiceLocator.getPortletService(sc);
        userService = ServiceLocator.getUserService(sc);
        groupService = ServiceLocator.getGroupService(sc);

        return getPortalPortlet(portlet, portletService, userService, groupService);
    }

    private static Portlet getPortalPortlet(com.torneno.suiteapi.portal.Portlet portlet, PortletService portletService,
            UserService userService, GroupService groupService) throws InvalidGroupException {
        // A null portlet converts to null, so null slots in the portlet grid stay null.
        if (portlet == null)
            return null;
        Portlet pportlet = new Portlet();
        pportlet.setId(portlet.getId());
        pportlet.setName(portlet.getName());
        pportlet.setPortletType(portlet.getPortletType());
        pportlet.setFrame(portlet.getFrame());
        pportlet.setCreator(portlet.getCreator());
        pportlet.setDateCreated(portlet.getDateCreated());
        pportlet.setParameters(portlet.getParameters());
        pportlet.setInheritsSecurity(portlet.getInheritsSecurity());
        pportlet.setPublic(portlet.isPublic());
        pportlet.setShareable(portlet.isShareable());
        pportlet.setPrivileges(portlet.getAccessLevel());
        pportlet.setPortletTypeEditable(portlet.getPortletTypeEditable());

        // get role map
        PortalRoleMap prm = portlet.getRoleMap();
        // The role map is converted only when present. Otherwise the AP2 portlet's role map is not
        // set.
        if (prm != null)
            pportlet.setRoleMap(getPrivatePortalRoleMap(prm, userService, groupService));

        return pportlet;
    }

    /**
     * Does the same conversion as the request variant, but builds the service context from a user.
     */
    @Deprecated
    public static Portlet getPortalPortlet(com.torneno.suiteapi.portal.Portlet portlet, User user) throws InvalidUserException,
            InvalidGroupException, AppianException, Exception {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(user);

        PortletService portletService = null;
        UserService userService = null;
        GroupService groupService = null;

        portletService = ServiceLocator.getPortletService(sc);
        userService = ServiceLocator.getUserService(sc);
        groupService = ServiceLocator.getGroupService(sc);

        return getPortalPortlet(portlet, portletService, userService, groupService);
    }

    private static Portlet[][] getPortalPortlets(com.torneno.suiteapi.portal.Portlet[][] portlets,
            PortletService portletService, UserService userService, GroupService groupService) throws InvalidUserException,
            InvalidGroupException, AppianException, Exception {
        // A null grid gives an empty outer array, not null.
        if (portlets == null)
            return new Portlet[0][];
        Portlet[][] pportlets = null;
        pportlets = new Portlet[portlets.length][];
        for (int i = 0; i < portlets.length; i++) {
            // Each row keeps its own length, so the jagged shape of the grid is preserved. Rows
            // must be non-null.
            pportlets[i] = new Portlet[portlets[i].length];
            for (int j = 0; j < portlets[i].length; j++) {
                pportlets[i][j] = getPortalPortlet(portlets[i][j], portletService, userService, groupService);
            }
        }
        return pportlets;
    }

    /**
     * prm must be non-null, since it is read without a check. Approvers and approver groups are
     * added after the fields shared with portlet role maps.
     */
    public static PrivatePageRoleMap getPrivatePageRoleMap(PageRoleMap prm, UserService userService, GroupService groupService) throws InvalidUserException,
            InvalidGroupException, Exception {
        PrivatePageRoleMap privatePrm = new PrivatePageRoleMap();

        populatePrivatePortalRoleMapFromPublic(privatePrm, prm, userService, groupService);

        privatePrm.setApprovers(prm.getApprovers());
        privatePrm.setApproverGroups(prm.getApproverGroups());

        return privatePrm;
    }

    public static PrivatePortalRoleMap getPrivatePortalRoleMap(PortalRoleMap prm, UserService userService, GroupService groupService)
            throws InvalidGroupException {
        // A null role map converts to null.
        if (prm == null)
            return null;

        PrivatePortalRoleMap privatePrm = new PrivatePortalRoleMap();
        populatePrivatePortalRoleMapFromPublic(privatePrm, prm, userService, groupService);
        return privatePrm;
    }

    /**
     * User lists and group ids are copied as they are. Group names are fetched only for non-empty
     * group arrays, so an empty or null group list costs no service call and its names are not
     * set.
     */
    private static void populatePrivatePortalRoleMapFromPublic(PrivatePortalRoleMap privatePrm, PortalRoleMap prm,
            UserService userService, GroupService groupService) throws InvalidGroupException {

        privatePrm.setViewers(prm.getViewers());
        privatePrm.setEditors(prm.getEditors());
        privatePrm.setAdministrators(prm.getAdministrators());

        privatePrm.setViewerGroups(prm.getViewerGroups());
        // only set the group names if there are groups to pull the names from
        if (prm.getViewerGroups() != null && prm.getViewerGroups().length > 0)
            privatePrm.setViewerGroupNames(groupService.getGroupNames(prm.getViewerGroups()));

        privatePrm.setEditorGroups(prm.getEditorGroups());
        if (prm.getEditorGroups() != null && prm.getEditorGroups().length > 0)
            privatePrm.setEditorGroupNames(groupService.getGroupNames(prm.getEditorGroups()));

        privatePrm.setAdministratorGroups(prm.getAdministratorGroups());
        if (prm.getAdministratorGroups() != null && prm.getAdministratorGroups().length > 0)
            privatePrm.setAdministratorGroupNames(groupService.getGroupNames(prm.getAdministratorGroups()));
    }

    /**
     * The reverse of getPrivatePageRoleMap. Only user lists and group ids go back; the group names
     * that were looked up are not carried over.
     */
    public static PageRoleMap getPublicPageRoleMap(PrivatePageRoleMap privatePrm) throws Exception {
        PageRoleMap publicPrm = new PageRoleMap();

        populatePublicPortalRoleMapFromPrivate(publicPrm, privatePrm);

        publicPrm.setApprovers(privatePrm.getApprovers());
        publicPrm.setApproverGroups(privatePrm.getApproverGroups());

        return publicPrm;
    }

    private static void populatePublicPortalRoleMapFromPrivate(PortalRoleMap publicPrm, PrivatePortalRoleMap privatePrm) throws Exception {
        publicPrm.setViewers(privatePrm.getViewers());
        publicPrm.setEditors(privatePrm.getEditors());
        publicPrm.setAdministrators(privatePrm.getAdministrators());

        publicPrm.setViewerGroups(privatePrm.getViewerGroups());
        publicPrm.setEditorGroups(privatePrm.getEditorGroups());
        publicPrm.setAdministratorGroups(privatePrm.getAdministratorGroups());
    }

    public static PortalGroup[] getPortalGroups(Long[] groupIds, User user) throws AppianException, Exception {
        // A null or empty input returns an empty array before any service context is built.
        if (groupIds == null || ( groupIds.length == 0 ))
            return new PortalGroup[0];
        // create service objects
        ServiceContext sc = WebServiceContextFactory.getServiceContext(user);
        PageService pageService = null;
        PageNavigationService navigationService = null;
        pageService = ServiceLocator.getPageService(sc);
        navigationService = ServiceLocator.getPageNavigationService(sc);

        return getPortalGroups(groupIds, pageService, navigationService);
    }

    public static PortalGroup getPortalGroup(Long groupId, User user) throws AppianException, Exception {
        // create service objects
        ServiceContext sc = WebServiceContextFactory.getServiceContext(user);
        PageService pageService = null;
        PageNavigationService navigationService = null;
        try {

            pageService = ServiceLocator.getPageService(sc);
            navigationService = ServiceLocator.getPageNavigationService(sc);

            return getPortalGroup(groupId, pageService, navigationService);
        } catch (Exception ex) {
            // The stack trace is printed, then the same exception is rethrown unchanged.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Returns a PortalGroup AP2 object for use in AP2 Group pages.
     */
    public static PortalGroup getPortalGroup(Long groupId, PageService pageService, PageNavigationService navigationService) throws AppianException {
        // Only the first 1000 pages of the group are read. Pages beyond that are missing from the
        // result.
        int pageBatchSize = 1000;
        PortalGroup portalGroup = new PortalGroup();

        Integer sortProperty = PageInfo.SORT_BY_DATE_CREATED;
        Integer sortOrder = com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING;

        ResultPage rp = navigationService.getPagesForGroupPaging(groupId, 0, pageBatchSize, sortProperty, sortOrder);

        PageInfo[] pageInfos = (PageInfo[]) rp.getResults();
        PortalGroup.Page[] pages = new PortalGroup.Page[pageInfos.length];

        // Get the ids all together first
        Long[] pageIds = new Long[pageInfos.length];
        // Every PageInfo in the result page must be non-null.
        for (int i = 0; i < pageInfos.length; i++) {
            pageIds[i] = pageInfos[i].getId();
        }

        // Now get the access levels
        int accessLevels[] = new int[pageInfos.length];
        // Makes one access-level call per page, plus one more for the home page below.
        for (int i = 0; i < pageInfos.length; i++) {
            accessLevels[i] = pageService.getAccessLevelForPage(pageIds[i]);
        }

        // Now update each page
        for (int i = 0; i < pageInfos.length; i++) {
            pages[i] = new PortalGroup.Page();
            pages[i].setId(pageInfos[i].getId());
            pages[i].setName(pageInfos[i].getName());
            pages[i].setPrivileges(accessLevels[i]);

        }

        // Now we should take care of the HomePage
        PageInfo homePageInfo = navigationService.getHomePageForGroup(groupId);
        // The home page comes from a separate lookup, not from the paged list. It gets its own
        // access-level call.
        PortalGroup.Page homePage = new PortalGroup.Page();
        homePage.setId(homePageInfo.getId());
        homePage.setName(homePageInfo.getName());
        homePage.setPrivileges(pageService.getAccessLevelForPage(homePageInfo.getId()));
        portalGroup.setHomePage(homePage);

        portalGroup.setPages(pages);
        return portalGroup;
    }

    /**
     * Returns an array of PortalGroup AP2 objects for use in AP2 Group pages.
     */
    public static PortalGroup[] getPortalGroups(Long[] groupIds, PageService pageService, PageNavigationService navigationService)
            throws AppianException {
        if (groupIds == null || ( groupIds.length == 0 ))
            return new PortalGroup[0];

        // Drop null group ids
        ArrayList lIds = new ArrayList();
        // Null ids are dropped, so the result can be shorter than the input and its positions
        // shift. For example, [5,null,7] gives two groups, for 5 and 7.
        for (int i = 0; i < groupIds.length; i++) {
            if (groupIds[i] != null) {
                lIds.add(groupIds[i]);
            }
        }

        Long[] safeGroupIds = (Long[]) lIds.toArray(new Long[0]);
        // Input made only of null ids returns an empty array without calling the navigation
        // service.
        if (safeGroupIds == null || ( safeGroupIds.length == 0 )) {
            return new PortalGroup[0];
        }

        // Both arrays are indexed like safeGroupIds. Entry i of each belongs to safeGroupIds[i].
        PageInfo[][] pageInfos = navigationService.getPagesForGroups(safeGroupIds);
        PageInfo[] homePageInfos = navigationService.getHomePagesForGroups(safeGroupIds);
        // Now get the home page access levels.

        Long[] homePageIds = getIdsFromPageInfos(homePageInfos);
        int[] homePageAccessLevels = getAccessLevels(homePageIds, pageService);

        PortalGroup[] shortPortalGroups = new PortalGroup[safeGroupIds.length];
        for (int i = 0; i < shortPortalGroups.length; i++) {
            shortPortalGroups[i] = createPortalGroup(homePageInfos[i], homePageAccessLevels[i], pageInfos[i], pageService);
        }

        return shortPortalGroups;
    }

    /**
     * A null PageInfo leaves a null id in its slot, so positions stay aligned with the input.
     */
    private static Long[] getIdsFromPageInfos(PageInfo[] pageInfos) {
        Long[] pageIds = new Long[pageInfos.length];
        for (int i = 0; i < pageInfos.length; i++) {
            if (pageInfos[i] != null) {
                pageIds[i] = pageInfos[i].getId();
            }
        }

        return pageIds;
    }

    /**
     * A null id leaves the access level at 0, the int default, and makes no service call.
     */
    private static int[] getAccessLevels(Long[] pageIds, PageService pageService) throws AppianException {
        int[] accessLevels = new int[pageIds.length];
        for (int i = 0; i < pageIds.length; i++) {
            if (pageIds[i] != null) {
                accessLevels[i] = pageService.getAccessLevelForPage(pageIds[i]);
            }
        }

        return accessLevels;
    }

    /**
     * A null pageInfos leaves the group's pages unset. A null homePageInfo leaves the home page
     * unset. Neither case throws.
     */
    private static PortalGroup createPortalGroup(PageInfo homePageInfo, int homePageAccessLevel, PageInfo[] pageInfos, PageService pageService)
            throws AppianException {
        PortalGroup portalGroup = new PortalGroup();
        if (pageInfos != null) {
            PortalGroup.Page[] pages = new PortalGroup.Page[pageInfos.length];

            // Get the ids all together first
            Long[] pageIds = new Long[pageInfos.length];
            // The entries of pageInfos must be non-null, since their ids are read without a check.
            for (int j = 0; j < pageInfos.length; j++) {
                pageIds[j] = pageInfos[j].getId();
            }

            // Now get the access levels
            int accessLevels[] = new int[pageIds.length];
            for (int k = 0; k < pageIds.length; k++) {
                accessLevels[k] = pageService.getAccessLevelForPage(pageIds[k]);
            }

            // Now update each page
            for (int j = 0; j < pageInfos.length; j++) {
                pages[j] = new PortalGroup.Page();
                pages[j].setId(pageInfos[j].getId());
                pages[j].setName(pageInfos[j].getName());
                pages[j].setPrivileges(accessLevels[j]);
            }

            portalGroup.setPages(pages);
        }

        if (homePageInfo != null) {
            PortalGroup.Page homePage = new PortalGroup.Page();
            homePage.setId(homePageInfo.getId());
            homePage.setName(homePageInfo.getName());
            homePage.setPrivileges(homePageAccessLevel);
            portalGroup.setHomePage(homePage);
        }

        return portalGroup;
    }

    /**
     * Converts an AP2 Portlet into a SuiteAPI portlet.
     */
    public static com.torneno.suiteapi.portal.Portlet getPublicPortlet(Portlet portlet, UserService userService)
            throws InvalidUserException, AppianException {
        if (portlet == null)
            return null;
        // Null fields of the AP2 portlet are skipped, so the new instance keeps its constructor
        // values for them. The flags, access level and role map are always copied.
        com.torneno.suiteapi.portal.Portlet publicPortlet = new com.torneno.suiteapi.portal.Portlet();

        // copy the values of the Portlet to the new public instance
        if (portlet.getId() != null)
            publicPortlet.setId(portlet.getId());
        if (portlet.getName() != null)
            publicPortlet.setName(portlet.getName());
        if (portlet.getPortletType() != null)
            publicPortlet.setPortletType(portlet.getPortletType());
        if (portlet.getFrame() != null)
            publicPortlet.setFrame(portlet.getFrame());
        if (portlet.getCreator() != null)
            publicPortlet.setCreator(portlet.getCreator());
        if (portlet.getDateCreated() != null)
            publicPortlet.setDateCreated(portlet.getDateCreated());
        if (portlet.getParameters() != null)
            publicPortlet.setParameters(portlet.getParameters());
        publicPortlet.setInheritsSecurity(portlet.getInheritsSecurity());
        publicPortlet.setPublic(portlet.isPublic());
        publicPortlet.setShareable(portlet.isShareable());
        publicPortlet.setAccessLevel(portlet.getPrivileges());
        publicPortlet.setRoleMap(portlet.getRoleMap());
        return publicPortlet;
    }

    /**
     * Used currently for getting categories and any intermediate sub categories that are Tree objects
     * containing their sub categories.
     * 
     * @param treeNodes
     */
    private static Category[] createCategoriesFromTrees(TreeNode[] treeNodes) {
        // Each node's data must be a Long page count. getCategories puts the counts in place
        // before it calls this method. Any other data type, or null data, fails here.
        Category[] categories;

        if (treeNodes != null) {
            int numNodes = treeNodes.length;
            categories = new Category[numNodes];

            for (int i = 0; i < numNodes; i++) {
                Category category = new Category();
                TreeNode treeNode = treeNodes[i];

                category.setCategory(treeNode.getId());
                category.setCategoryName(treeNode.getName());

                // The treeNode data is the page count.
                category.setPageCount(((Long) treeNode.getData()).longValue());

                // Go ahead and set subcategories if they exist.
                if (treeNode instanceof Tree) {
                    Tree tree = (Tree) treeNode;
                    // Recurses into the children, so every level of the tree becomes nested
                    // subcategories.
                    category.setSubcategories(createCategoriesFromTrees((TreeNode[]) tree.getChildren()));
                }

                categories[i] = category;
            }
        } else {
            categories = new Category[0];
        }

        return categories;
    }

    /**
     * Used when getting categories and the categories are not tree nodes.
     * 
     * @param treeNodes
     * @param navigationService
     * @throws AppianException
     */
    private static Category[] getNonTreeCategories(TreeNode[] treeNodes, PageNavigationService navigationService) throws AppianException {
        // A null or empty input returns an empty array and makes no count lookup.
        if (treeNodes == null || ( treeNodes.length == 0 ))
            return new Category[0];

        int numNodes = treeNodes.length;
        Category[] categories = new Category[numNodes];
        Long[] categoryIds = new Long[numNodes];
        for (int i = 0; i < numNodes; i++) {
            categoryIds[i] = treeNodes[i].getId();
        }
        // Now just get the page count
        Long[] pageCounts = navigationService.getCategoriesPageCounts(categoryIds);

        // Now go ahead and set the page counts.
        for (int i = 0; i < numNodes; i++) {
            Category category = new Category();
            TreeNode treeNode = treeNodes[i];

            category.setCategory(treeNode.getId());
            category.setCategoryName(treeNode.getName());
            // The counts are read in the same order as categoryIds. A missing count becomes 0.
            category.setPageCount(pageCounts[i] != null ? pageCounts[i].longValue() : 0);

            categories[i] = category;
        }

        return categories;
    }

    /**
     * Returns an array of <code>Category</code> objects. Based on the given array of TreeNodes.
     * Page counts are retrieved in a single bulk call.
     * 
     * @param treeNodes The array of <code>TreeNode</code> objects.
     * @return The array of <code>Category</code> objects.
     * @throws AppianException
     */
    public static Category[] getCategories(TreeNode[] treeNodes, PageNavigationService navigationService) throws AppianException {
        // A null or empty input returns an empty array and makes no count lookup.
        if (treeNodes == null || ( treeNodes.length == 0 ))
            return new Category[0];

        // Determine if the entire array is composed of trees. If not then go to
        // the method to create flat non-tree category objects.
        int numNodes = treeNodes.length;
        // A single non-Tree node sends the whole array down the flat path. In that case no
        // subcategories are built, and counts are fetched for the top level only.
        for (int i = 0; i < numNodes; i++) {
            if (!( treeNodes[i] instanceof Tree )) {
                return getNonTreeCategories(treeNodes, navigationService);
            }

        }

        // Build up the array of array of category ids which will be all of the
        // descendants (tree) for each given category.
        Long[][] treeIds = new Long[numNodes][];
        Object[][] dataCaches = new Object[numNodes][];
        for (int i = 0; i < numNodes; i++) {
            Tree tree = (Tree) treeNodes[i];
            // Holds the ids of this tree and all its descendants. The same converter later splits
            // the counts back, so treePageCounts[i] must line up with these ids.
            treeIds[i] = tree.retrieveTreeIds();

            // Keep the original data so it can be restored afterwards
            dataCaches[i] = tree.retrieveTreeData();
        }

        // Now let's convert the multiple arrays of Ids into a single
        // dimensional array so we can do a bulk retrieval.
        BulkArrayConverter converter = new BulkArrayConverter();

        // Flattens every tree's ids so a single service call fetches all the page counts.
        Long[] categoryIds = (Long[]) converter.multiplesToBulk(treeIds);

        // Now just get the page count for the id list.
        Long[] pageCounts = navigationService.getCategoriesPageCounts(categoryIds);

        // Now we convert the results back into a multi-dimensional array.
        Long[][] treePageCounts = (Long[][]) converter.bulkToMultiples(pageCounts);

        // Now we recreate the trees with the page counts as their data.
        for (int i = 0; i < numNodes; i++) {
            Tree tree = (Tree) treeNodes[i];
            // Replaces each node's data with its page count, which createCategoriesFromTrees reads
            // as a Long. This must happen before the categories are built.
            tree.populateTree(treePageCounts[i]);
        }

        // Create the categories and their subcategories from the trees.
        Category[] categories = createCategoriesFromTrees(treeNodes);

        // Now restore the original data back into the Trees.
        for (int i = 0; i < numNodes; i++) {
            Tree tree = (Tree) treeNodes[i];
            // Puts the original node data back so the caller's trees are left as they were. If
            // building the categories throws, this step is skipped and the trees keep the page
            // counts as data.
            tree.populateTree(dataCaches[i]);
        }

        return categories;
    }

    /**
     * Returns an array of <code>Category</code> objects. Based on the given array of TreeNodes.
     * 
     * NOTE: this queries the page count of each category separately, so it is less efficient than
     * getCategories.
     * 
     * @param treeNodes The array of <code>TreeNode</code> objects.
     * @return The array of <code>Category</code> objects.
     * @throws AppianException
     */
    public static Category[] getCategoriesSlow(TreeNode[] treeNodes, PageNavigationService navigationService) throws AppianException {
        // Only getAvailableItems of the result is used. The fetched pages themselves are
        // discarded, so a small batch size is enough.
        int pageBatchSize = 10;

        if (treeNodes == null || ( treeNodes.length == 0 ))
            return new Category[0];

        Category[] categories = new Category[treeNodes.length];
        Tree tree = null;
        for (int i = 0; i < categories.length; i++) {
            categories[i] = new Category();
            categories[i].setCategory(treeNodes[i].getId());
            categories[i].setCategoryName(treeNodes[i].getName());
            long availableItems = navigationService.getPagesInCategoryPaging(treeNodes[i].getId(), 0, pageBatchSize,
                    PageInfo.SORT_BY_DATE_CREATED, com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING).getAvailableItems();
            categories[i].setPageCount(availableItems);
            if (treeNodes[i] instanceof Tree) {
                tree = (Tree) treeNodes[i];
                // Recurses with one paging call per node at every level of the tree.
                categories[i].setSubcategories(getCategoriesSlow((TreeNode[]) tree.getChildren(), navigationService));
            }
        }

        return categories;
    }

    public static Category[] getCategoryDescendants(TreePivot pivot, PageNavigationService navigationService) throws AppianException {
        if (pivot == null)
            return new Category[0];

        // Only the children of the subtree are returned; the pivot's subtree root is not included.
        return getCategories((TreeNode[]) pivot.getSubtree().getChildren(), navigationService);
    }

    public static Category[] getCategoryAncestors(TreePivot pivot, PageNavigationService navigationService) throws AppianException {
        if (pivot == null)
            return new Category[0];

        // The breadcrumbs are the ancestor nodes, and they are turned into categories the same
        // way.
        return getCategories(pivot.getBreadcrumbs(), navigationService);
    }

    /**
     * This method takes a LocalObject and an appian ServiceContext and returns the Name/Title of the object.
     * Uses getNamesFromLocalObjects. Note: sometimes this method returns null.
     */
    public static String getNamesFromLocalObject(LocalObject object, ServiceContext serviceContext) {
        // Returns null when the object is null, its type is not handled, or the lookup failed.
        String[] s = ActionsUtil.getNamesFromLocalObjects(new LocalObject[] { object }, serviceContext);
        return s[0];
    }

    /**
     * Based on TYPE_ of each LocalObject, it polls the services for the names/titles of the object.
     * 
     * @param objects localobject array that has Type_ information
     * @param serviceContext an application service context
     * @return an array of the same number of records as the passed in LocalObject array, containing the
     *         retrieved names of the LocalObjects
     */
    public static String[] getNamesFromLocalObjects(LocalObject[] objects, ServiceContext serviceContext) {

        // get service locators
        PageService ps = null;
        DocumentService ds = null;
        FolderService fs = null;
        KnowledgeCenterService kcs = null;
        DiscussionMetadataCoreService dmcs = null;
        CommunityService cs = null;

        ps = ServiceLocator.getPageService(serviceContext);
        ds = ServiceLocator.getDocumentService(serviceContext);
        fs = ServiceLocator.getFolderService(serviceContext);
        kcs = ServiceLocator.getKnowledgeCenterService(serviceContext);
        dmcs = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);
        cs = ServiceLocator.getCollabCommunityService(serviceContext);

        // Index-aligned with objects. Slots that get no name stay null.
        String[] names = new String[objects.length];

        // parse the objects into arrays that will become long[] for our service calls
        ArrayList pageIds = new ArrayList();
        ArrayList pageIndices = new ArrayList();
        ArrayList docIds = new ArrayList();
        ArrayList docIndices = new ArrayList();
        ArrayList folderIds = new ArrayList();
        ArrayList folderIndices = new ArrayList();
        ArrayList kcIds = new ArrayList();
        ArrayList kcIndices = new ArrayList();
        ArrayList forumIds = new ArrayList();
        ArrayList forumIndices = new ArrayList();
        ArrayList threadIds = new ArrayList();
        ArrayList threadIndices = new ArrayList();
        ArrayList commIds = new ArrayList();
        ArrayList commIndices = new ArrayList();

        // Null objects and unhandled types are skipped. Each id list runs parallel to an index
        // list that keeps the original position as a Long.
        for (int x = 0; x < objects.length; x++) {
            if (objects[x] != null) {
                if (objects[x].getType().equals(ObjectTypeMapping.TYPE_DISCUSSION_THREAD)) {
                    threadIds.add(objects[x].getId());
                    threadIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_FORUM)) {
                    forumIds.add(objects[x].getId());
                    forumIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_PAGE)) {
                    pageIds.add(objects[x].getId());
                    pageIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_DOCUMENT)) {
                    docIds.add(objects[x].getId());
                    docIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_FOLDER)) {
                    folderIds.add(objects[x].getId());
                    folderIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER)) {
                    kcIds.add(objects[x].getId());
                    kcIndices.add(new Long(x));
                } else if (objects[x].getType().equals(ObjectTypeMapping.TYPE_COMMUNITY)) {
                    commIds.add(objects[x].getId());
                    commIndices.add(new Long(x));
                }
            }
        }

        // general vars for results/(error handling)
        try {

            // reusable general vars
            int objectIdIndex = 0;
            Long objectId = null;
            Long objectIndex = null;

            if (!pageIds.isEmpty()) {
                Page[] pages = ps.getPages((Long[]) pageIds.toArray(new Long[0]));
                // Pages, forums and threads are matched by position. This relies on the service
                // returning one result per requested id, in request order.
                for (int x = 0; x < pages.length; x++)
                    names[( (Long) pageIndices.get(x) ).intValue()] = pages[x].getName();
            }
            if (!docIds.isEmpty()) {
                Document[] documents = ds.getDocuments((Long[]) docIds.toArray(new Long[0]));
                for (Document document : documents) {
                    objectId = document.getId();
                    // Documents, folders, knowledge centers and communities are matched by id.
                    // indexOf finds only the first match, so a repeated id fills only its first
                    // slot. Ids the service does not return leave their slots null.
                    objectIdIndex = docIds.indexOf(objectId);
                    if (objectIdIndex != -1) {
                        objectIndex = (Long) docIndices.get(objectIdIndex);
                        names[objectIndex.intValue()] = document.getName();
                    }
                }
            }
            if (!folderIds.isEmpty()) {
                Folder[] folders = fs.getFolders((Long[]) folderIds.toArray(new Long[0]));
                for (Folder folder : folders) {
                    objectId = folder.getId();
                    objectIdIndex = folderIds.indexOf(objectId);
                    if (objectIdIndex != -1) {
                        objectIndex = (Long) folderIndices.get(objectIdIndex);
                        names[objectIndex.intValue()] = folder.getName();
                    }
                }
            }
            if (!kcIds.isEmpty()) {
                KnowledgeCenter kc[] = kcs.getKnowledgeCenters((Long[]) kcIds.toArray(new Long[0]));
                for (KnowledgeCenter element : kc) {
                    objectId = element.getId();
                    objectIdIndex = kcIds.indexOf(objectId);
                    if (objectIdIndex != -1) {
                        objectIndex = (Long) kcIndices.get(objectIdIndex);
                        names[objectIndex.intValue()] = element.getName();
                    }
                }
            }
            if (!forumIds.isEmpty()) {
                Forum[] forums = dmcs.getForums((Long[]) forumIds.toArray(new Long[0]));
                for (int x = 0; x < forums.length; x++)
                    names[( (Long) forumIndices.get(x) ).intValue()] = forums[x].getName();
            }
            if (!threadIds.isEmpty()) {
                Message[] threads = dmcs.getMessages((Long[]) threadIds.toArray(new Long[0]));
                for (int x = 0; x < threads.length; x++)
                    names[( (Long) threadIndices.get(x) ).intValue()] = threads[x].getSubject();
            }
            if (!commIds.isEmpty()) {
                Community[] comms = cs.getCommunities((Long[]) commIds.toArray(new Long[0]));
                for (Community comm : comms) {
                    objectId = comm.getId();
                    objectIdIndex = commIds.indexOf(objectId);
                    if (objectIdIndex != -1) {
                        objectIndex = (Long) commIndices.get(objectIdIndex);
                        names[objectIndex.intValue()] = comm.getCommName();
                    }
                }
            }

        } catch (AppianException e) {
            // The first AppianException stops all remaining lookups. The names filled so far are
            // returned. The lookups run in this order: pages, documents, folders, knowledge
            // centers, forums, threads, communities. Every type after the failing one stays null.
            LOG.error(e.getMessage(), e);
        }

        return names;
    }

    /**
     * Clears both the department and the team hierarchy from the session. Their ids come from the
     * group application configuration.
     */
    public static void clearDepartmentAndTeamHierchiesIds(HttpSession session) {
        GroupApplicationConfiguration gac = (GroupApplicationConfiguration) ConfigurationFactory
                .getConfiguration(GroupApplicationConfiguration.class);
        HierarchyUtil.clearHierarchy(session, gac.getHiearchiesIdDepartmentsMain());
        HierarchyUtil.clearHierarchy(session, gac.getHiearchiesIdTeamsMain());
    }

}
