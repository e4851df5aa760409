/*
 * Renames the portlet given by $i to the name in $name through PortletService, then evicts the
 * affected entries from the session portal cache so they rebuild. An empty name falls back to the
 * name of the cached portlet. Both the live and draft copies of page $p, and their definitions,
 * are dropped, along with every cached page holding the portlet when it is shareable. Any
 * exception is logged and forwards to error.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>RenamePortlet</code> handles portlet name change.
 *
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RenamePortlet extends BaseUpdateAction {
	private static final String LOG_NAME = RenamePortlet.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		PortletService ps = null;

		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			ps = ServiceLocator.getPortletService(sc);

			String pId = request.getParameter("$i");
			// A non-numeric $i throws here and takes the error forward. The cache keys below use
			// the raw string, not the parsed number.
			int portletId = Integer.parseInt(pId);
			String newName = request.getParameter("$name");
			String pageId = request.getParameter("$p");

			PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());

			// An empty name keeps the portlet's current name from the cache, while a null name
			// passes on unchanged.
			if (newName != null && newName.equals("")) {
				Portlet mPortlet = cache.getPortlet(pId);
				newName = mPortlet.getName();
			}

			com.torneno.suiteapi.portal.Portlet portlet = null;
			portlet = ps.getPortlet(new Long(portletId));
			portlet.setName(newName);
			ps.updatePortlet(portlet);

			// Evicts the portlet first, then the live and draft page and their definitions, so
			// that each view of page $p is rebuilt with the new name.
			cache.removePortlet(pId);
			cache.removePortletDefinition(pId);
			cache.removePage(pageId);
			cache.removeDraft(pageId);
			cache.removePageDefinition(pageId);
			cache.removeDraftDefinition(pageId);

			// A shareable portlet can sit on several cached pages, so every page holding it is
			// evicted, not only $p.
			if (portlet.isShareable()) {
				cache.removePagesByPortlet(portlet.getId());
			}

			// Turns the page id into a string for the next view; a missing $p becomes "null".
			request.setAttribute("$p", pageId + "");

			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
			return mapping.findForward("error");
		}
	}
}
