/*
 * Builds the rows of a page's administrator and editor grid from the page held in the session's
 * PortalCache. It reads the page's role map and optional owning group, and toPageSecurityList
 * turns each list of names and ids into PageSecurityEntry rows. Rows come back in a fixed order:
 * owning group, user admins, user editors, group admins, group editors.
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
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PageSecurityGrid extends GridListData {
	private final static String LOG_NAME = PageSecurityGrid.class.getName();
	private final static Logger LOG = Logger.getLogger(LOG_NAME);
	
	
	public Object [] getList(ServiceContext sc_, ActionForm f_) throws WebComponentException {
		try {
			PortalPageForm form = (PortalPageForm) f_;
			PortalCache cache = PortalActionsUtil.getPortalCache(getSession());
			// The published copy is tried first and the draft is the fallback; if neither exists,
			// the role map call fails and ends as a WebComponentException.
			PortalPage page = cache.getPage(form.get$p());
			// In edit mode the page is shown from its draft, and a change to it evicts the published copy.
			if (page == null) {
				page = cache.getDraft(form.get$p());
			}
			PrivatePageRoleMap roleMap = page.getRoleMap();
						
			List allSecurityObjects = new ArrayList();
			String[] adminGroupNames = null;
			String[] editorGroupNames = null;
			Long[] adminGroupIds = null;
			Long[] editorGroupIds = null;
			
			// A page with an owning group gets one extra admin row for that group, ahead of all
			// other rows.
			Long groupId = page.getGroup();
			if (groupId != null) {
			  String value;
			  GroupService gs = ServiceLocator.getGroupService(sc_);
			  try {
			    Group group = gs.getGroup(groupId);
			    String groupName = group.getGroupName();
			    value = BundleUtils.getText(PageSecurityGrid.class 
			        , sc_.getLocale()
			        , "administrator_of"
			        , new Object[]{groupName});

			  } catch (PrivilegeException e) {
			    // If the caller may not read the group, the row still appears, but with a
			    // localized placeholder instead of the group's name.
			    value = BundleUtils.getText(PageSecurityGrid.class 
			        , sc_.getLocale()
			        , "group_name_unavailable");

			  }
			  
				allSecurityObjects.addAll(toPageSecurityList(new String[]{value}, new Long[]{groupId}, ObjectTypeMapping.TYPE_GROUP, "admin"));
			}
			
			// User rows have names only, so ids are passed as null and each row's id stays null.
			List userEditorEntries = toPageSecurityList(roleMap.getEditors(), null, ObjectTypeMapping.TYPE_USER, "editor");
			List userAdminEntries = toPageSecurityList(roleMap.getAdministrators(), null, ObjectTypeMapping.TYPE_USER, "admin");

			allSecurityObjects.addAll(userAdminEntries);
			allSecurityObjects.addAll(userEditorEntries);

			adminGroupNames = roleMap.getAdministratorGroupNames();
			adminGroupIds = roleMap.getAdministratorGroups();
			editorGroupNames = roleMap.getEditorGroupNames();
			editorGroupIds = roleMap.getEditorGroups();
			
			// Group names and ids come from parallel arrays of the role map and are paired by
			// index.
			List groupEditorEntries = toPageSecurityList(editorGroupNames, editorGroupIds, ObjectTypeMapping.TYPE_GROUP, "editor");
			List groupAdminEntries = toPageSecurityList(adminGroupNames, adminGroupIds, ObjectTypeMapping.TYPE_GROUP, "admin");

			allSecurityObjects.addAll(groupAdminEntries);
			allSecurityObjects.addAll(groupEditorEntries);

			return allSecurityObjects.toArray();
		}  catch (Exception e) { 
			LOG.error(e,e);
			throw new WebComponentException(e.getMessage());
		}
	}

	/**
	 * Makes one entry per name with the given type and role; a null name array yields an empty
	 * list. A non-null ids_ must be at least as long as names_, or indexing throws. For example,
	 * names {"a","b"} with ids {7,9} give rows a/7 and b/9.
	 */
	private List toPageSecurityList(String[] names_, Long [] ids_, Integer type_, String role_) {
		List entries = new ArrayList();
		if (names_ != null) {
			for (int i=0;i<names_.length;i++) {
				PageSecurityEntry entry = new PageSecurityEntry();
				entry.setName(names_[i]);
				if (ids_ != null) {
					entry.setId(ids_[i]);
				}
				entry.setType(type_);
				entry.setRole(role_);
				entries.add(entry);
			}
		}
		return entries;
	}

	public Object getParent(ServiceContext sc_, ActionForm f_) throws WebComponentException {
		return null;
	}
}
