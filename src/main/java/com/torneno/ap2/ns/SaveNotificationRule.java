/*
 * Saves a notification rule for the logged-in user from request parameters "t" (rule type), "m"
 * (message ids), "c" (channels) and "s" (sources). The user is read from the session attribute
 * "upfs". The rule is handed to the notification service, and success is flagged with a request
 * attribute before the "success" forward.
 */
package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.NotificationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SaveNotificationRule extends BaseUpdateAction {

  private static final String LOG_NAME = SaveNotificationRule.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String FORWARD_NOTIF_RULE_SUCCESS = "notifRuleSuccess";

  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    NotificationService notificationService = null;
    try {

      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      notificationService = ServiceLocator.getNotificationService(context);

      // Get the HTTP Session and the logged-in user
      HttpSession session = request.getSession();
      // If the session holds no user here, the getUsername call below throws and the request ends
      // at the "error" forward.
      User user = (User) session.getAttribute("upfs");

      // Parse all of the incoming parameters
      int ruleType = Integer.parseInt(request.getParameter("t"));

      String[] messageValues = request.getParameterValues("m");
      int[] messageIds = null;
      // Absent "m" values give an empty id array, so the service always gets an array. A
      // non-numeric value such as "x" makes parseInt throw, which leads to the error forward.
      if (messageValues != null) {
        int numMessages = messageValues.length;
        messageIds = new int[numMessages];
        for (int i=0; i<numMessages; i++) {
          messageIds[i] = Integer.parseInt(messageValues[i]);
        }
      } else {
        messageIds = new int[0];
      }

      String[] channels = request.getParameterValues("c");
      // Missing channel or source parameters become empty arrays rather than null.
      if (channels == null) {
        channels = new String[0];
      }

      String[] sources = request.getParameterValues("s");
      if (sources == null) {
        sources = new String[0];
      }

      // Save the notification rule given the parameters
      notificationService.saveNotificationRuleForUser(user.getUsername(), ruleType, messageIds, channels, sources);
    }
    catch (Exception e) {

      LOG.error( e, e );
      return mapping.findForward( "error" );
    }

    // The notification rule was saved
    request.setAttribute( FORWARD_NOTIF_RULE_SUCCESS, Boolean.TRUE );
    return mapping.findForward( "success" );
  }
}
