/*
 * Handles posting to a forum from the discussion-threads portlet: prepare fills the message form
 * before the editor is shown, and main saves the submitted form. Both read the messageAction
 * parameter, where "edit" selects editing an existing message and anything else creates one. That
 * value, or "create" when it is absent, is built into the error keys. prepare either loads the
 * message being edited, copies details from a parent message for a reply, or returns early for a
 * new thread. main saves through ForumUtils and picks its forward from the saved message's depth,
 * zero meaning a new thread.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.MessageForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreateTopic extends BaseUpdateAction {

	private static final String LOG_NAME = CreateTopic.class
			.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	/**
	 * Only this exact value of the messageAction parameter switches both handlers into edit mode.
	 */
	private final static String EDIT_ACTION = "edit";
	private final static String MESSAGE_ACTION = "messageAction";
	
	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		// Create the message.
		Long forumId = null;
		Message m = null;
		String singleTopicView;
		String messageAction = null;
		boolean isEdit = false;
		ActionForward af = null;
		
		try {
			ServiceContext sc = 
				WebServiceContextFactory.getServiceContext(request);
			MessageForm msg = (MessageForm) form; 
			forumId = msg.getForumId();
			
			// Determine if this create or edit.
			messageAction = request.getParameter(CreateTopic.MESSAGE_ACTION);
			// The comparison is case-sensitive, so "Edit" is handled as a create.
			isEdit = (null != messageAction && messageAction
					.equals(CreateTopic.EDIT_ACTION));
			// The defaulted value builds the error keys below. For example, a refused edit gives
			// "error.message.edit.priv" and a refused create gives "error.message.create.priv".
			messageAction = (null == messageAction) ? "create" : messageAction;
			// If creation then create the message.
			if (!isEdit) {
				m = ForumUtils.createMessage(msg, request);
			} else {
				m = ForumUtils.editMessage(msg, request, sc);
				// Set here so an edited reply keeps "edit"; for a thread starter it is replaced by
				// "topic" after the save.
				request.setAttribute("successMessage", "edit");
			}
			

        	// whitelist of values
        	singleTopicView = request.getParameter("singleTopicView");
        	// Only the exact string "true" sets the flag; any other value leaves the attribute
        	// absent.
        	if (singleTopicView != null && singleTopicView.equals("true")) {
        		request.setAttribute("ap_singleTopicView", Boolean.TRUE);
        	}
        	
		} catch (InvalidForumException ife) {
			LOG.error(ife, ife);
			// Two keys are recorded: a fixed create key through addError, and an action-specific
			// key in the ap_errorMessage request attribute.
			this.addError(request, new ActionError(
					"error.message.create.invalid.forum"));
			request.setAttribute("ap_errorMessage", "error.message." + messageAction + ".invalid.forum");
			af = mapping.findForward("error");
			return af;
		} catch (InvalidMessageException ime) {
			LOG.error(ime, ime);
			this.addError(request, new ActionError(
					"error.message.create.invalid.message"));
			request.setAttribute("ap_errorMessage", "error.message." + messageAction + ".invalid.message");
			af = mapping.findForward("error");
			return af;
		} catch (PrivilegeException pe) {
			LOG.error(pe, pe);
			this.addError(request, new ActionError(
					"error.message.create.priv"));
			request.setAttribute("ap_errorMessage", "error.message." + messageAction + ".priv");
			af = mapping.findForward("error");
			return af;
		} catch (Exception e) {
			LOG.error(e, e);
			this.addError(request, new ActionError(
					"error.message.create.generic"));
			request.setAttribute("ap_errorMessage", "error.message." + messageAction + ".generic");
			af = mapping.findForward("error");
			return af;
		}

		// Message is created, now check whether it was a msg or new thread and 
		// redirect appropriately.
		if (0 != m.getDepth()) { // was a message so return to thread
			af = ForumUtils.getForward(mapping, "successMessage", "threadId", String.valueOf(m
					.getThreadId()));
			if (!isEdit) {request.setAttribute("successMessage", "message");}
		} else { 				// was a new thread
			af = ForumUtils.getForward(mapping, "successThread", "forumId", String.valueOf(forumId));
			request.setAttribute("successMessage", "topic");
				
			HttpSession hs = request.getSession();
			// The session flag outlives this request, unlike the request attributes set beside it.
			hs.setAttribute("ap_topicCreated", "true");
			request.setAttribute("closeAsiDialog", Boolean.TRUE);
		}
				
		return af;
	}

	/**
	 * Readies the message form and request attributes for the editor. The forum named in the form
	 * is looked up first and exposed as the "forum" request attribute, and the portlet, page and
	 * single-topic parameters are passed on as attributes.
	 */
	@Override
	public ActionForward prepare(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		DiscussionMetadataCoreService dmcs = null;
		DiscussionBodyService dbs = null;
		String messageAction = null; 
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			dbs = ServiceLocator.getDiscussionBodyService(sc);

			MessageForm newMsg = (MessageForm) form;
			// Get the ForumId for later use if filing a new thread.
			Long forumId = newMsg.getForumId();
			Forum forum = dmcs.getForum(forumId);
			request.setAttribute("forum", forum);

			String portletId = request.getParameter("portletId");
			String pageId = request.getParameter("pageId");
			String singleTopicView = request.getParameter("singleTopicView");
			// Blank or missing portletId and pageId values are not copied, and the page id is
			// stored under "$p".
			if (null != portletId && portletId.trim().length() > 0) {
				request.setAttribute("portletId", portletId);
			}
			if (null != pageId && pageId.trim().length() > 0) {
				request.setAttribute("$p", pageId);
			}
			if (null != singleTopicView && singleTopicView.trim().length() > 0) {
				if (singleTopicView.equals("true")) {
					request.setAttribute("ap_singleTopicView", Boolean.TRUE);
				}
			}
			// Determine if this create or edit.
			messageAction = request.getParameter(CreateTopic.MESSAGE_ACTION);
			boolean isEdit = (null != messageAction && messageAction
					.equals(CreateTopic.EDIT_ACTION));
			messageAction = (null == messageAction) ? "create" : messageAction;
			if (isEdit) {
				// Load the Message entity into the MessageForm
				Long messageId = newMsg.getMessageId();
				Message msg = dmcs.getMessage(messageId);
				// Depth, parent id and thread id are converted to strings because the form setters
				// take strings.
				newMsg.setDepth(String.valueOf(msg.getDepth()));
				newMsg.setParentId(String.valueOf(msg.getParentId()));
				Locale locale = LocaleUtils.getCurrentLocale(request);
				newMsg.setAuthor(ForumUtils.getAuthorDisplay(msg.isAnonymousAuthor(), msg.getAuthor(), locale));
				String parentTimestamp = CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), msg
						.getDatePosted());
				newMsg.setParentTimestamp(parentTimestamp);
				// The body is read from its stored location through the body service rather than
				// taken from the message record.
				newMsg.setBody(dbs.readBody(msg.getBodyLocation()));
				newMsg.setSubject(msg.getSubject());
				newMsg.setThreadId(String.valueOf(msg.getThreadId()));
				request.setAttribute(CreateTopic.MESSAGE_ACTION, CreateTopic.EDIT_ACTION);
			} else {
				// Get the Parent Message Info if this *isn't* a new thread.
				Long parentMessageId = null;
				// A missing parentId also lands in the catch, since Long.valueOf(null) throws
				// NumberFormatException. The early "prepare" forward then returns before any
				// parent lookup.
				try {
					parentMessageId = Long.valueOf(request.getParameter("parentId"));
				} catch (NumberFormatException nfe) {
					// must be a new thread
					LOG.debug("Couldn't get parent message id - it must be a new thread");
					return mapping.findForward("prepare");
				}

				Message parentMessage = dmcs.getMessage(parentMessageId);
				// Reply fields are filled from the parent message, with its body read through the
				// body service passed in.
				newMsg = ForumUtils.setMessageAttributesFromParent(newMsg,
						parentMessage, request, dbs);
			}
		} catch (Exception e) {
			LOG.error(e, e);
			this.addError(request, new ActionError(
					"error.message.create.invalid.message"));
			// Every exception in prepare is reported with the invalid-message key for the current
			// action.
			request.setAttribute("ap_errorMessage", "error.message." + messageAction + ".invalid.message");
			return mapping.findForward("error");
		}
		return mapping.findForward("prepare");
	}
}
