/*
 * Prefills the feedback form's subject before it is shown. The localized text
 * message.feedback_subject is filled with the current user as argument 0 and the form's page name
 * as argument 1. The result replaces whatever subject the form held, and the action always
 * forwards to success.
 */
package com.torneno.ap2.ns;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NotificationsSendFeedbackPrepareAction extends BaseViewAction
{
	private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.ns.NotificationsSendFeedbackPrepareAction";
	private static final String NOTIFICATION_SUBJECT_KEY = "message.feedback_subject";
	
	public ActionForward main(ActionMapping mapping, ActionForm form, 
                              HttpServletRequest request, 
                              HttpServletResponse response) 
	{
		PortalRequest pq = PortalRequest.retrievePortalRequest(request);
   	NotificationsSendFeedbackForm n = (NotificationsSendFeedbackForm)form;
		
		Locale currentLocale = LocaleUtils.getCurrentLocale(request);
		ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);
		
		Object[] args = new Object[2];
  	args[0] = pq.getUser();
  	args[1] = n.getPageName();
  	String message = BundleUtils.getText(rb, NOTIFICATION_SUBJECT_KEY, args);
		
  	n.setSubject(message);
    return mapping.findForward("success");
	}
}
