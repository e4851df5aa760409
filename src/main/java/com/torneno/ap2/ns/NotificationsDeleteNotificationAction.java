/*
 * Deletes portal notifications in one of three modes read from the form, checked in order: all
 * notifications stamped before now, a single id, or a comma-separated list of ids. Only the first
 * mode that applies runs. If none applies, nothing is deleted and the request still forwards to
 * success. Service failures and malformed ids are logged and forward to error.
 */
package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationsDeleteNotificationAction extends BaseUpdateAction
{
// For logging the error for users
  private static final String LOG_NAME = NotificationsDeleteNotificationAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
  {
    // get a connection to the service layer
    PortalNotificationService pns = null;

    try {
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPortalNotificationService(context);
      NotificationsDeleteNotificationForm n = (NotificationsDeleteNotificationForm)form;

      // The flag wins over any ids also present in the form.
      if( n.isDeleteAllNotifications() ) {
        pns.deleteNotificationsBeforeTimestamp(new Timestamp(System.currentTimeMillis()));
      } else if (n.getNotification() != null) {
        Long single = new Long(n.getNotification());
        try {
          pns.deleteNotification(single);
        } catch (AppianException ae) {
          LOG.error(ae, ae);
          return mapping.findForward("error");
        }


      } else if ( n.getNotifications() != null ) {
        List list = new ArrayList();
        String notifications = n.getNotifications();
        // Empty tokens are skipped, so "12,,34" gives 12 and 34. A token with spaces or letters,
        // such as " 34", makes new Long throw, and the outer catch turns that into the error
        // forward.
        StringTokenizer st = new StringTokenizer(notifications, ",");
        while (st.hasMoreTokens()) {
          list.add( new Long(st.nextToken()) );
        }
        // An empty string yields no tokens, so an empty array is passed to deleteNotifications.
        Long[] multiple = new Long[list.size()];
        multiple = (Long[])list.toArray(multiple);
        try {
          pns.deleteNotifications( multiple );
        } catch (AppianException ae) {
          LOG.error(ae, ae);
          return mapping.findForward("error");
        }
      }

    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }
}
