/*
 * Handles a POSTed system message sent to the recipients chosen in the people picker named
 * pickerresults. When there are none, the request is refused with a no-recipients error. Otherwise
 * the form's subject and message go to those recipients through the portal notification service as
 * a SYSTEM notification of the Portal application. The sender shown is a localized system-user
 * label from this action's resource bundle, not the logged-in user. Any exception is logged and
 * sends the request to the error forward.
 */
package com.torneno.ap2.ns;

import com.torneno.ap2.PeoplePicker;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.MessagingUtil;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.util.BundleUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationSystemAction extends BaseUpdateAction
{
  private static final String LOG_NAME = NotificationsSendLinkAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Keys of the parameter map handed to notify along with the recipient lists.
   */
  private static final String SENDER = "sender";
  private static final String MSG = "message";
  private static final String SUBJECT = "subject";

  private static final String PICKER_PROPERTY = "pickerresults";

	private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.ns.NotificationSystemAction";
	private static final String SYSTEM_USER_KEY = "message.system_user";

	//Error Constants
	private static final String ERROR_NO_RECIPIENTS_KEY = "error.ap2.ns.noRecipients";
	private static final String NO_RECIPIENTS_FORWARD = "norecipients";

  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
  {
    // get a connection to the service layer
    PortalNotificationService pns = null;
    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPortalNotificationService(context);
      NotificationSystemForm n = (NotificationSystemForm)form;
      // grab the people from the picker
      PeoplePicker picker = new PeoplePicker(request, PICKER_PROPERTY);
      String[] users = picker.getUsers();
      Long[] groups = picker.getGroups();
			// The error needs both users and groups to be empty: one user and no groups, or no
			// users and one group, is enough to send.
			if( (users == null || users.length==0) && (groups.length==0) ) {
				MessagingUtil.addError(request, PICKER_PROPERTY, new ActionError(ERROR_NO_RECIPIENTS_KEY), "ap-app-i18n");
				return mapping.findForward(NO_RECIPIENTS_FORWARD);
			}
      Locale locale = LocaleUtils.getCurrentLocale(request);
			ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale);
			String sndr = BundleUtils.getText(rb, SYSTEM_USER_KEY);
      String msg = n.getMsg();
			// A null subject becomes an empty string and any other is trimmed, so the map never
			// holds null for the subject; the message is passed exactly as entered.
			String subject = ((n.getSubject() == null) ? "" : n.getSubject().trim());
      Map m = new HashMap();
      m.put(SENDER, sndr);
			m.put(SUBJECT, subject);
      m.put(MSG, msg);
      pns.notify(users, groups, "Portal", "SYSTEM", m);

    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }

}
