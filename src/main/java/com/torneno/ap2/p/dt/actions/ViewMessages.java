/*
 * Prepares the message view of one discussion thread. It reads the thread id from the request and
 * stores it, with the thread's summary, on the ForumGridResultsForm, then attaches the thread's
 * attachment resources to that summary. A request whose objectType attribute is "thread" goes
 * straight to the error forward with a session flag set, before the form is touched. Each failure
 * while loading the summary maps to its own message key, which is set both as a Struts error and
 * as the ap_errorMessage request attribute, and ends at the error forward. A failure while loading
 * attachments is reported the same way but still ends at success.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.ThreadSummary;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This class is responsible for setting the ForumGridResultsForm with all the relevant
 * data for the current thread.  
 */
public class ViewMessages extends BaseViewAction {

	private static final String LOG_NAME = ViewMessages.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		ServiceContext sc = null;
		DiscussionMetadataConvenienceService dmconvs = null;
		ForumGridResultsForm fgrf = null;
		Long threadId = null;
		ThreadSummary ts = null;
		try {
			sc = WebServiceContextFactory.getServiceContext(httpRequest);
			dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);

			// pass the single topic view flag on to the page
			String singleTopicView = httpRequest.getParameter("singleTopicView");
			// Only the exact string "true" sets the flag; any other value, or no parameter, leaves
			// the attribute unset.
			if (singleTopicView != null && singleTopicView.equals("true")) {
				httpRequest.setAttribute("ap_singleTopicView", Boolean.TRUE);
			}

			Object contentType = httpRequest.getAttribute("objectType");

			// A thread object type sets closeWindow on the request and ap_topicDeleted on the
			// session; because the session holds it, that flag outlives this request.
			if (contentType != null && contentType.toString().equals("thread")) {
				httpRequest.setAttribute("closeWindow", Boolean.TRUE);
				HttpSession hs = httpRequest.getSession();
				hs.setAttribute("ap_topicDeleted", "true");
				return mapping.findForward("error");
			}

			fgrf = (ForumGridResultsForm) form;

			String tId = httpRequest.getParameter("threadId");
			// A missing or blank threadId leaves threadId null, and that null is still stored on
			// the form and passed to getThreadSummary.
			if (tId != null && tId.trim().length() > 0) {
				threadId = new Long(tId);
			}

			fgrf.setThreadId(threadId);

			ts = dmconvs.getThreadSummary(threadId);
			fgrf.setThreadSummary(ts);

		} catch (InvalidThreadException ite) {
			// The handlers run from most specific to least specific, and each one writes the same
			// key into the Struts errors and into ap_errorMessage.
			LOG.error(ite, ite);
			addError(httpRequest, new ActionError("error.thread.view.invalid"));
			httpRequest.setAttribute("ap_errorMessage", "error.thread.view.invalid");
			return mapping.findForward("error");        
		} catch (PrivilegeException pe) {
			LOG.error(pe, pe);
			addError(httpRequest, new ActionError("error.thread.view.priv"));
			httpRequest.setAttribute("ap_errorMessage", "error.thread.view.priv");
			return mapping.findForward("error");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(httpRequest, new ActionError("error.thread.view.generic"));
			httpRequest.setAttribute("ap_errorMessage", "error.thread.view.generic");
			return mapping.findForward("error");        
		}

		// Reached only when the summary lookup succeeded, since every failure above returns; ts
		// holds whatever getThreadSummary returned.
		try {
			ts.setResources(ForumUtils.getThreadAttachments(ts,httpRequest, sc, threadId));
			// Sets the summary on the form again after its resources have been replaced.
			fgrf.setThreadSummary(ts);
		} catch (Exception e) {
			LOG.error(e, e);
			// An attachment failure only adds an error, so the thread is still shown through the
			// success forward below.
			addError(httpRequest, new ActionError("error.thread.view.resource"));      
			httpRequest.setAttribute("ap_errorMessage", "error.thread.view.resource");
		}

		return mapping.findForward("success"); 
	}
}
