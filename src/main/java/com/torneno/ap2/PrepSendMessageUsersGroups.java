/*
 * Prepares the shared compose screen for sending a message to users and groups. main reads the
 * numeric type parameter, rejects it if missing or not a number, and then one switch case per type
 * fills request attributes: a page title, a subject, instructions, a form action and any ids or
 * names the view needs. All texts come from a resource bundle for the request locale, and subjects
 * are built from format arguments such as the current user and a quoted name. Every successful
 * type forwards to "success", while any rejection or exception forwards to "error".
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * the FE portal offers options to send a notification of varies types to
 * selected users and/or groups. This action receives some info relating to the
 * message that is to be sent and passes it along for on-screen display. the
 * actual sending of the messages is performed by another action.
 */
public class PrepSendMessageUsersGroups extends BaseViewAction {

	/**
	 * Holds a single double-quote character, passed as separate format arguments on each side of a
	 * name so the localized subject shows that name in quotes.
	 */
	private static final String ESCAPED_QUOTES = "\"";
	private static final String PAGE_NAME = "pageName";
	private static final String EMPTY_STR = "";
	private static final String DOC_IDS = "docIds";
	private static final String KC_ID = "kcId";
	private static final String THREAD_NAME = "threadName";
	private static final String THREAD_ID = "threadId";
	private static final String TYPE = "type";
	private static final String LOGGER_NAME = PrepSendMessageUsersGroups.class.getName();
	private static final Logger LOG = Logger.getLogger(LOGGER_NAME);

	private final static String KEY_PAGE_TITLE = "title";
	private final static String KEY_SUBJECT = "subject";
	private final static String KEY_MESSAGE_INSTRUCTIONS = "messageInstructions";
	private final static String KEY_FORM_ACTION = "formAction";

	/**
	 * Serves as both the request parameter read and the request attribute written for the page id.
	 */
	private final static String KEY_PAGE_ID = "$p";
	private final static String KEY_PAGE_NAME = PAGE_NAME;

	private final static String KEY_TOPIC_ID = THREAD_ID;
	private final static String KEY_TOPIC_NAME = THREAD_NAME;

	private final static String KEY_KC_ID = KC_ID;
	private final static String KEY_KC_NAME = "kcName";

	private final static String KEY_DOC_IDS = DOC_IDS;

	/**
	 * Values of the type parameter. Each one selects one case in main, and any other number falls
	 * to the default case and the error forward.
	 */
	private final static int TYPE_SYSTEM_NOTIF = 1;
	private final static int TYPE_LINK_TO_PAGE = 2;
	private final static int TYPE_INVITE_THREAD = 3;
	private final static int TYPE_INVITE_KC = 4;
	private final static int TYPE_SENDLINK_DOC = 5;

	/**
	 * Bundle base name, loaded for the locale of each request before the type is examined.
	 */
	private final static String TEXT_BUNDLE = "text.java.com.torneno.ap2.PrepSendMessageUsersGroups";
	private final static String SEND_ALERT_TITLE_KEY = "message.send_alert_title";
	private final static String SEND_ALERT_SUBJECT_KEY = "message.send_alert_subject";
	private final static String SEND_ALERT_INSTRUCTIONS_KEY = "message.send_alert_instructions";
	private final static String PAGE_LINK_TITLE_KEY = "message.page_link_title";
	private final static String PAGE_LINK_SUBJECT_KEY = "message.page_link_subject";
	private final static String PAGE_LINK_INSTRUCTIONS_KEY = "message.page_link_instructions";
	private final static String INVITE_THREAD_TITLE_KEY = "message.invite_thread_title";
	private final static String INVITE_THREAD_SUBJECT_KEY = "message.invite_thread_subject";
	private final static String INVITE_THREAD_INSTRUCTIONS_KEY = "message.invite_thread_instructions";
	private final static String INVITE_KC_TITLE_KEY = "message.invite_kc_title";
	private final static String INVITE_KC_SUBJECT_KEY = "message.invite_kc_subject";
	private final static String INVITE_KC_INSTRUCTIONS_KEY = "message.invite_kc_instructions";
	private final static String SEND_DOCLINK_TITLE_KEY = "message.send_doclink_title";
	private final static String SEND_DOCLINK_SUBJECT_KEY = "message.send_doclink_subject";
	/**
	 * Used instead of the singular subject key when docIds holds more than one id.
	 */
	private final static String SEND_DOCLINK_PLURAL_SUBJECT_KEY = "message.send_doclink_subject_plural";
	private final static String SEND_DOCLINK_INSTRUCTIONS_KEY = "message.send_doclink_instructions";

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

		try {
			Locale currentLocale = LocaleUtils.getCurrentLocale(request);
			ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);

			// Get type parameter from query URL and do some validation
			String stringType = request.getParameter(TYPE);

			// A missing or empty type is rejected before any attribute is set.
			if (stringType == null || stringType.equals(EMPTY_STR)) {
				LOG.error("Message type not specified.");
				return mapping.findForward("error");
			}

			int type;
			try {
				// A value such as "abc" throws here and forwards to error; a value such as "7"
				// parses but is then rejected by the default case.
				type = Integer.parseInt(stringType);
			} catch (NumberFormatException e) {
				LOG.error("Message type is not numerical.");
				return mapping.findForward("error");
			}

			// Supplies the administrator check and the current user that the subject arguments
			// start with.
			PortalRequest pr = PortalRequest.retrievePortalRequest(request);

			// Based on the specific type of message, initialize messages and
			// fields.
			switch (type) {
			case TYPE_SYSTEM_NOTIF: {
				// Only portal administrators may prepare system notifications. Anyone else is
				// logged and sent to the error forward with no attributes set.
				if (!pr.isUserPortalAdmin()) {
					LOG.warn("Non-administrator tried to reach system notifications page.");
					return mapping.findForward("error");
				}

				request.setAttribute(KEY_PAGE_TITLE, BundleUtils.getText(rb, SEND_ALERT_TITLE_KEY));
				request.setAttribute(KEY_SUBJECT, BundleUtils.getText(rb, SEND_ALERT_SUBJECT_KEY));
				request.setAttribute(KEY_MESSAGE_INSTRUCTIONS,
						BundleUtils.getText(rb, SEND_ALERT_INSTRUCTIONS_KEY));
				// Action path stored for the view to submit the composed message to. Each type
				// sets its own path.
				request.setAttribute(KEY_FORM_ACTION, "/portal/system.do");

				break;
			}
			case TYPE_LINK_TO_PAGE: {
				String pageKey = request.getParameter(KEY_PAGE_ID);
				// Parsing checks that the page id is numeric. A missing or non-numeric value
				// throws, and the outer catch forwards to error. The attribute holds the parsed
				// form, so "042" is stored as "42".
				Long pageId = new Long(pageKey);
				request.setAttribute(KEY_PAGE_ID, pageId.toString());

				request.setAttribute(KEY_PAGE_TITLE, BundleUtils.getText(rb, PAGE_LINK_TITLE_KEY));
				request.setAttribute(KEY_PAGE_NAME, request.getParameter(KEY_PAGE_NAME));
				// The dashboard parameters are copied through unchanged and may be null.
				request.setAttribute("$dashboardModelId", request.getParameter("$dashboardModelId"));
				request.setAttribute("$dashboardProcessId", request.getParameter("$dashboardProcessId"));
				request.setAttribute("$isDefaultDashboard", request.getParameter("$isDefaultDashboard"));

				// The argument order (user, quote, page name, quote) must match the placeholders
				// in the bundle text for this key.
				Object[] args = { pr.getUser(), ESCAPED_QUOTES, request.getParameter(KEY_PAGE_NAME),
						ESCAPED_QUOTES };
				String message = BundleUtils.getText(rb, PAGE_LINK_SUBJECT_KEY, args);
				request.setAttribute(KEY_SUBJECT, message);

				request.setAttribute(KEY_MESSAGE_INSTRUCTIONS,
						BundleUtils.getText(rb, PAGE_LINK_INSTRUCTIONS_KEY));

				request.setAttribute(KEY_FORM_ACTION, "/portal/sendlink.do");

				break;
			}
			case TYPE_INVITE_THREAD: {
				// Validates the thread id the same way as the page id: a non-numeric or missing
				// value ends in the error forward.
				Long threadId = new Long(request.getParameter(THREAD_ID));
				request.setAttribute(KEY_TOPIC_ID, threadId.toString());
				request.setAttribute(KEY_TOPIC_NAME, request.getParameter(KEY_TOPIC_NAME));

				request.setAttribute(KEY_PAGE_TITLE, BundleUtils.getText(rb, INVITE_THREAD_TITLE_KEY));

				Object[] args = { pr.getUser(), ESCAPED_QUOTES, request.getParameter(KEY_TOPIC_NAME),
						ESCAPED_QUOTES };
				String message = BundleUtils.getText(rb, INVITE_THREAD_SUBJECT_KEY, args);
				request.setAttribute(KEY_SUBJECT, message);

				request.setAttribute(KEY_MESSAGE_INSTRUCTIONS,
						BundleUtils.getText(rb, INVITE_THREAD_INSTRUCTIONS_KEY));

				request.setAttribute(KEY_FORM_ACTION, "/forums/inviteToThread.do");

				break;
			}
			case TYPE_INVITE_KC: {
				// The knowledge center name is used twice, once as the only title argument and
				// once inside the subject. kcId is passed through without parsing.
				String kcName = request.getParameter(KEY_KC_NAME);
				request.setAttribute(KEY_KC_ID, request.getParameter(KEY_KC_ID));
				request.setAttribute(KEY_KC_NAME, kcName);

				Object[] inviteKCArgs = { kcName };
				String inviteKCPageTitle = BundleUtils.getText(rb, INVITE_KC_TITLE_KEY, inviteKCArgs);
				request.setAttribute(KEY_PAGE_TITLE, inviteKCPageTitle);

				// A new array replaces the title arguments, because the subject pattern expects
				// four values.
				inviteKCArgs = new Object[] { pr.getUser(), ESCAPED_QUOTES, kcName, ESCAPED_QUOTES };
				String inviteKCSubject = BundleUtils.getText(rb, INVITE_KC_SUBJECT_KEY, inviteKCArgs);
				request.setAttribute(KEY_SUBJECT, inviteKCSubject);

				request.setAttribute(KEY_MESSAGE_INSTRUCTIONS,
						BundleUtils.getText(rb, INVITE_KC_INSTRUCTIONS_KEY));

				request.setAttribute(KEY_FORM_ACTION, "/knowledge/inviteToKnowledgeCenter.do");

				break;
			}
			case TYPE_SENDLINK_DOC: {
				// docIds is passed through unparsed. It is a comma-separated list, and a missing
				// value makes the indexOf below throw, which ends in the error forward.
				request.setAttribute(KEY_DOC_IDS, request.getParameter(KEY_DOC_IDS));

				request.setAttribute(KEY_PAGE_TITLE, BundleUtils.getText(rb, SEND_DOCLINK_TITLE_KEY));

				String bundleKey = null;
				// A comma marks more than one document. For example, "12,15" picks the plural
				// subject and "12" picks the singular one.
				if (request.getParameter(KEY_DOC_IDS).indexOf(',') > -1) {
					bundleKey = SEND_DOCLINK_PLURAL_SUBJECT_KEY;
				} else {
					bundleKey = SEND_DOCLINK_SUBJECT_KEY;
				}

				// Names arrive joined by "/" and are each quoted. For example, "Plan/Budget"
				// becomes "Plan", "Budget" with quotes. A name that contains "/" is split into
				// parts, and a missing docNames throws.
				String[] docNamesTokens = request.getParameter("docNames").split("/");
				StringBuilder docNames = new StringBuilder();
				for (int i = 0; i < docNamesTokens.length; i++) {
					docNames.append(ESCAPED_QUOTES).append(docNamesTokens[i]).append(ESCAPED_QUOTES);
					// Adds the separator only between names, so no comma follows the last one.
					if (i < (docNamesTokens.length - 1)) {
						docNames.append(", ");
					}
				}

				// This subject takes only two arguments, with the quoting already done in
				// docNames.
				Object docLinkArgs[] = { pr.getUser(), docNames.toString() };
				String docLinkSubject = BundleUtils.getText(rb, bundleKey, docLinkArgs);
				request.setAttribute(KEY_SUBJECT, docLinkSubject);

				request.setAttribute(KEY_MESSAGE_INSTRUCTIONS,
						BundleUtils.getText(rb, SEND_DOCLINK_INSTRUCTIONS_KEY));

				request.setAttribute(KEY_FORM_ACTION, "/knowledge/DocumentSendLink.do");

				break;
			}
			// Unknown numbers such as 0 or 6 end here.
			default: {
				LOG.error("Message type is not valid.");
				return mapping.findForward("error");
			}
			}
			// All message types use the same view
			return mapping.findForward("success");
		} catch (Exception e) {
			// Any failure inside a case, such as an unparsable id or a missing parameter, is
			// logged at info level and forwards to error. Attributes set before the failure stay
			// on the request.
			LOG.info("Exception caught: " + e);
			return mapping.findForward("error");
		}
	}

}
