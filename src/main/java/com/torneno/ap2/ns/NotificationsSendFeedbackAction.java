/*
 * Sends feedback about a portal page to that page's creator. The action reads subject, message and
 * page id from the form and looks the page up through the page service. It notifies the creator
 * alone, with no groups, as a SEND_FEEDBACK notification of the Portal application. The map
 * carries the sending user, the trimmed subject, the message, the page id under the url key and
 * the page's name. Any failure, such as a missing or non-numeric page id, is logged and forwards
 * to error.
 */
package com.torneno.ap2.ns;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationsSendFeedbackAction extends BaseUpdateAction
{
  private static final String SENDER = "sender";
  /**
   * The page id travels under the key url, not under a key named after the id.
   */
  private static final String PAGEID = "url";
  private static final String MSG = "message";
  private static final String SUBJECT = "subject";
  private static final String PAGE_NAME = "pageName";

  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
  {
     PageService ps = null;
    // get a connection to the service layer
    PortalNotificationService pns = null;
    try {
			ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      ps = ServiceLocator.getPageService(context);
      pns = ServiceLocator.getPortalNotificationService(context);
      NotificationsSendFeedbackForm n = (NotificationsSendFeedbackForm)form;
			// Null becomes empty and any other subject is trimmed.
			String subject = ((n.getSubject() == null) ? "" : n.getSubject().trim());
      String msg = n.getMsg();
      String pageId = n.getPageId();

      PortalRequest pq = PortalRequest.retrievePortalRequest(request);
      String sndr = pq.getUser();
      Page pp = ps.getPage(new Long(pageId));
      String pgCreator = pp.getCreator();
      String[] users = {pgCreator};
      Long[] groups = {};
      Map m = new HashMap();
      m.put(SENDER, sndr);
			m.put(SUBJECT, subject);
      m.put(MSG, msg);
      m.put(PAGEID, pageId);
      // The name comes from the stored page, not from the form's pageName field.
      m.put(PAGE_NAME, pp.getName());
      pns.notify(users, groups, "Portal", "SEND_FEEDBACK", m);

    } catch (Exception ex) {
      LOG.error(ex, ex);
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }

  private static final String LOG_NAME = NotificationsSendFeedbackAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
}
