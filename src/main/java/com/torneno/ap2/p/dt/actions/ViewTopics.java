/*
 * Prepares the topic view for one forum of a portlet. It takes the portlet id from the portal
 * request, or else from the portletId parameter, and records that id and the request's groupid
 * attribute on the ConfigForm. It picks the forum id from the forumId parameter or from the value
 * already on the form, then loads that forum onto the form. The ap_singleTopicView flag is set
 * when the portlet has exactly one forum. Privilege errors, invalid-forum errors and any other
 * errors each set their own request attributes and go to the error forward.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This class loads the selected forum of the current portlet into the ConfigForm.
 */
public class ViewTopics extends BaseViewAction {

	private static final String FORWARD_SUCCESS = "success";
	private static final String FORWARD_ERROR = "error";

	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		ConfigForm pf = (ConfigForm) form;
		PortalRequest pq = PortalRequest.retrievePortalRequest(httpRequest);
		Long portletId = pq.getCurrentPortletId();

		// The request parameter is used only when the portal request has no current portlet id; if
		// both are missing the method throws instead of forwarding.
		if (portletId == null) {
			String portletIdString = httpRequest.getParameter("portletId");
			if (portletIdString == null || portletIdString.trim().length() <= 0) {
				throw new NullPointerException("PortalRequest's currentPortletId and portletId are null");
			}
			// A non-numeric value throws NumberFormatException here, outside the try block below,
			// so none of the error attributes are set for it.
			portletId = new Long(portletIdString);
		}

		Long gid = (Long) httpRequest.getAttribute("groupid");
		pf.setGroupId(gid);
		// portletId cannot be null at this point, because the fallback above either sets it or
		// throws.
		pf.setPortletId(portletId != null ? new Long(portletId.intValue()) : null);

		String forumIdString = httpRequest.getParameter("forumId");
		Long forumId = pf.getForumId();

		// A forumId parameter overrides the id already on the form; with neither, the error
		// forward is returned before any service is called.
		if (forumIdString != null) { forumId = new Long(forumIdString); }
		else if (forumId == null) { return mapping.findForward(FORWARD_ERROR); }
		pf.setForumId(forumId);

		ServiceContext sc = WebServiceContextFactory.getServiceContext(httpRequest);
		DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

		try {
			DiscussionPortletService dps = ServiceLocator.getDiscussionPortletService(sc);
			Forum[] forums = dps.getForumsForDiscussionPortlet(portletId);
			// Exactly one associated forum marks the page as a single-topic view; zero forums or
			// several forums leave the attribute unset.
			if (forums != null && forums.length == 1) {
				httpRequest.setAttribute("ap_singleTopicView", Boolean.TRUE);
			}

			// Both lookups share this try block, so a failure in either one ends at the error
			// forward with the matching pair of attributes.
			Forum forum = dmcs.getForum(forumId);
			pf.setForum(forum);
		} catch (PrivilegeException pe) {
			// Each handler sets a distinct boolean flag plus a message key, so the three cases
			// stay distinguishable in request scope.
			httpRequest.setAttribute("ap_privilegeError", Boolean.TRUE);
			httpRequest.setAttribute("ap_errorMessage", "error.forum.view.priv");
			return mapping.findForward(FORWARD_ERROR);
		} catch (InvalidForumException ife) {
			httpRequest.setAttribute("ap_invalidForumError", Boolean.TRUE);
			httpRequest.setAttribute("ap_errorMessage", "error.forum.view.invalid");
			return mapping.findForward(FORWARD_ERROR);
		} catch (Exception e) {
			httpRequest.setAttribute("ap_genericError", Boolean.TRUE);
			httpRequest.setAttribute("ap_errorMessage", "error.forum.view.generic");
			return mapping.findForward(FORWARD_ERROR);
		}

		return mapping.findForward(FORWARD_SUCCESS);
	}
}
