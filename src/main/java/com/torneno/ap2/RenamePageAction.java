/*
 * Renames a page through PageService and then brings the session up to date. It drops the cached
 * page and its definition and replaces the old bookmark entry with one under the new name. It also
 * clears the tab definitions and the admin console navigation so they rebuild. The old cached page
 * is read before eviction so its identity can find the bookmark, and the page is re-read after the
 * rename to get the new name. A non-numeric id, a privilege error or any other exception forwards
 * to error, with a message added only for the privilege case.
 */
package com.torneno.ap2;

import com.torneno.asi.components.hierarchy.HierarchyUtil;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <code>RenamePageAction</code> renames a page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RenamePageAction extends BaseUpdateAction {
	private static final String LOG_NAME = RenamePageAction.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	private static final String KEY_PAGE_ID = "pageId";
	private static final String KEY_NEW_NAME = "newName";
	private static final String KEY_TAB_DEFS = "tabdefs";
	private static final String KEY_PAGE = "$p";

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		PageService ps = null;

		try {
			ServiceContext context = WebServiceContextFactory.getServiceContext(request);
			ps = ServiceLocator.getPageService(context);

			/** Rename Page */
			HttpSession hs = request.getSession();
			String sPageId = request.getParameter(KEY_PAGE_ID);
			// Parsed as an int before widening to Long, so an id outside the int range throws
			// NumberFormatException and takes the error forward.
			int pageId = Integer.parseInt(sPageId);
			Long longPageId = new Long(pageId);
			String newName = request.getParameter(KEY_NEW_NAME);
			// The rename runs before any cache or session change, so a failure here leaves the
			// session untouched.
			ps.renamePage(longPageId, newName);

			// Drop the cached copies of the page
			PortalCache cache = PortalActionsUtil.getPortalCache(hs);
			// Read before removal, because its old id and name are needed to find the existing
			// bookmark.
			PortalPage pg = cache.getPage(sPageId);
			cache.removePage(sPageId);
			cache.removePageDefinition(sPageId);

			// Fetched after the rename so the rebuilt bookmark carries the new name.
			Page page = ps.getPage(longPageId);

			// Removes the tab names so they can rebuild with new name
			hs.removeAttribute(KEY_TAB_DEFS);

			// Delete the link to the page
			List l = (List) hs.getAttribute("bookmarks");
			boolean bookmarked = false;
			if (pg != null) {
				Identity i = new Identity();
				i.setId(pg.getId());
				i.setName(pg.getName());
				// bookmarked is true only if a matching Identity was in the list, so pages that
				// were not bookmarked are not added.
				bookmarked = l.remove(i);
			}

			// Add link to the page with the new name
			String u = "upfs";
			// The user stored in the session under "upfs" is passed in to build the portal page
			// for the new name.
			pg = ActionsUtil.getPortalPage(page, (User) hs.getAttribute(u));
			if (pg != null && bookmarked) {
				Identity i = new Identity();
				i.setId(pg.getId());
				i.setName(pg.getName());
				l.add(i);
			}

			request.setAttribute("bookmarks", l);
			hs.removeAttribute(KEY_TAB_DEFS);
			// Tells the next view which page to show, using the id string as received.
			request.setAttribute(KEY_PAGE, sPageId);

			// Reset the admin console navigation hierarchy
			HierarchyUtil.clearHierarchy(hs, "adminConsoleNav");

			addMessage(request, new ActionMessage("success.page.renamed"));
			return mapping.findForward("success");
		} catch (NumberFormatException e) {
			LOG.error(e, e);
			return mapping.findForward("error");
		} catch (PrivilegeException e) {
			LOG.error(e, e);
			// After the message is added, control falls through to the shared error forward below.
			addError(request, new ActionError("error.appian.ap.privilege"));
		} catch (Exception e) {
			LOG.error(e, e);
		}

		return mapping.findForward("error");
	}
}
