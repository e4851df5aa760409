package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageService;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.TilesUtil;

/**
 * An action that removes a portlet from a page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RemovePortletAction extends BaseUpdateAction {
	private static final String LOG_NAME = RemovePortletAction.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	private static final String DEACTIVATE = "deactivate";
	private static final String PORTAL_HOME = "portal.home";
	private static final String KEY_TILES_PAGE = "page";
	private static final String ERROR_PAGE = "/portal/error.jsp";

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		PageService psvc = null;

		try {
			ServiceContext svcc = WebServiceContextFactory.getServiceContext(request);
			psvc = ServiceLocator.getPageService(svcc);

			PortletForm pf = (PortletForm) form;

			String sDeactivate = request.getParameter(DEACTIVATE);
			boolean isDeactivate = stringToBoolean(sDeactivate);

			// Determine the actual page that was involved in the action.
			String page = pf.get$p();
			// "portal.home" is a Tiles definition name, not a page id. The numeric id is read from
			// the "page" attribute of a copy of that definition.
			if (page.equals(PORTAL_HOME)) {
				ServletContext sc = getServlet().getServletContext();
				ComponentDefinition hp = TilesUtil.getDefinition(PORTAL_HOME, request, sc);

				// Clone the tile definition
				hp = new ComponentDefinition(hp);

				page = (String) hp.getAttribute(KEY_TILES_PAGE);
			}

			Long portletId = pf.getPortletIdToUpdate();
			// The resolved page must be numeric; otherwise the exception is caught below.
			Long pageId = new Long(page);

			// Remove the portlet, or only deactivate it if requested.
			psvc.removePortlet(pageId, portletId, (isDeactivate ? PageService.DEACTIVATE_PORTLET : PageService.DELETE_PORTLET));

			// Mark the page so its cache is completely flushed.
			PortalCache cache = PortalActionsUtil.getPortalCache(request);
			PortalPage cp = cache.getPage(page);

			// The draft is looked up by the resolved id, as the live page is. If the cached page is
			// absent, the state change is skipped but the draft is still removed.
			int draftState = cache.getDraft(page).getState();

			if (cp != null && draftState == PortalPage.NEW_DRAFT) {
				cp.setState(PortalPage.NEW_DRAFT);
			} else if (cp != null) {
				cp.setState(PortalPage.DRAFT);
			}

			cache.removeDraft(page);

			cache.removeDraftDefinition(page);

			cache.removePagesByPortlet(portletId);

			// Clear the state attributes of the removed portlet.
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);
			PortletState pts = pq.getPortletState(new Long(portletId.intValue()));
			pts.getAttributes().clear();

			// Inform the form that a portlet action was just taken
			request.setAttribute("cust", "1");

			return mapping.findForward("success");
		} catch (Exception e) {
			// Errors also forward to "success", with "portal.page" pointing at the error JSP so
			// the shared view renders it.
			LOG.error(e, e);
			String keyPortalPage = "portal.page";
			request.setAttribute(keyPortalPage, ERROR_PAGE);
		}

		return mapping.findForward("success");
	}

	/**
	 * Only "true" in any case gives true. Null, "yes" and "1" all give false.
	 */
	private static boolean stringToBoolean(String value) {
		if (value == null) {
			return false;
		} else {
			return "true".equalsIgnoreCase(value);
		}
	}
}
