/*
 * Builds the rows of a page's sharing grid from the viewers in the role map of the page cached in
 * the session. Two helpers turn the viewer user names and the viewer group names with their ids
 * into PageSecurityEntry rows. User rows are returned ahead of group rows.
 */
package com.torneno.ap2.grid;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalCache;
import com.torneno.ap2.PortalPage;
import com.torneno.ap2.PortalPageForm;
import com.torneno.ap2.PrivatePageRoleMap;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PageSharingGrid extends GridListData {
  private final static String LOG_NAME = PageSharingGrid.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  public Object[] getList(ServiceContext sc_, ActionForm f_) throws WebComponentException {
    try {
      PortalPageForm form = (PortalPageForm) f_;
      PortalCache cache = PortalActionsUtil.getPortalCache(getSession());
      // Same lookup order as the security grid: the published copy first, then the draft.
      PortalPage page = cache.getPage(form.get$p());
      // In edit mode the page is shown from its draft, and a change to it evicts the published copy.
      if (page == null) {
        page = cache.getDraft(form.get$p());
      }
      PrivatePageRoleMap roleMap = page.getRoleMap();
      String[] viewerUsers = roleMap.getViewers();
      // Viewer users go in as the first argument and the second is null, so only the helper's
      // second loop runs.
      PageSecurityEntry[] userEntries = getPageSecurityUsers(viewerUsers, null);


      String[] viewerGroupNames = roleMap.getViewerGroupNames();
      Long[] viewerGroupIds = roleMap.getViewerGroups();
      // Group names and ids are passed as the first pair and the second pair is null; names and
      // ids are paired by index.
      PageSecurityEntry[] groupEntries = getPageSecurityGroups(viewerGroupNames, viewerGroupIds, null, null);

      List allSecurityObjects = new ArrayList();
      allSecurityObjects.addAll(Arrays.asList(userEntries));
      allSecurityObjects.addAll(Arrays.asList(groupEntries));

      return allSecurityObjects.toArray();
    } catch (Exception e) {
      LOG.error(e, e);
      throw new WebComponentException(e.getMessage());
    }
  }

  /**
   * Emits rows for the second name array before the first, each tagged as a group with a fixed
   * role string; a null name array is skipped. The matching id array must be non-null and at least
   * as long as its names, or the lookup throws.
   */
  private PageSecurityEntry[] getPageSecurityGroups(String[] admins, Long[] adminIds, String[] editors, Long[] editorIds) {
    List allGroups = new ArrayList();
    if (editors != null) {
      for (int i = 0; i < editors.length; i++) {
        PageSecurityEntry entry = new PageSecurityEntry();
        entry.setId(editorIds[i]);
        entry.setName(editors[i]);
        entry.setType(ObjectTypeMapping.TYPE_GROUP);
        entry.setRole("editor");
        allGroups.add(entry);
      }
    }
    if (admins != null) {
      for (int i = 0; i < admins.length; i++) {
        PageSecurityEntry entry = new PageSecurityEntry();
        entry.setId(adminIds[i]);
        entry.setName(admins[i]);
        entry.setType(ObjectTypeMapping.TYPE_GROUP);
        entry.setRole("admin");
        allGroups.add(entry);
      }
    }
    // Passing a typed empty array makes toArray return a PageSecurityEntry[], so the cast holds.
    return (PageSecurityEntry[]) allGroups.toArray(new PageSecurityEntry[0]);
  }

  /**
   * Works like getPageSecurityGroups but for users: no ids are set, so each row's id stays null,
   * and rows for the second array come first.
   */
  private PageSecurityEntry[] getPageSecurityUsers(String[] admins, String[] editors) {
    List allUsers = new ArrayList();
    if (editors != null) {
      for (int i = 0; i < editors.length; i++) {
        PageSecurityEntry entry = new PageSecurityEntry();
        entry.setName(editors[i]);
        entry.setType(ObjectTypeMapping.TYPE_USER);
        entry.setRole("editor");
        allUsers.add(entry);
      }
    }
    if (admins != null) {
      for (int i = 0; i < admins.length; i++) {
        PageSecurityEntry entry = new PageSecurityEntry();
        entry.setName(admins[i]);
        entry.setType(ObjectTypeMapping.TYPE_USER);
        entry.setRole("admin");
        allUsers.add(entry);
      }
    }
    return (PageSecurityEntry[]) allUsers.toArray(new PageSecurityEntry[0]);
  }

  public Object getParent(ServiceContext sc_, ActionForm f_) throws WebComponentException {
    return null;
  }
}
