/*
 * Sends a page link to chosen users and groups as a portal notification. The form supplies
 * recipients, subject, message and the identifiers of the linked content. The action copies them
 * into a property map along with the sender from the portal request. It then hands the map to the
 * portal notification service under category "Portal" and event "SEND_LINK". Any exception is
 * logged and routes to the "error" forward instead of "success".
 */
package com.torneno.ap2.ns;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action implementation provides the functionality to
 * send links to groups and/or users
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationsSendLinkAction extends BaseUpdateAction {

  /**
   * Keys of the property map passed to notify; the receiving side reads the values by these names.
   */
  private static final String SENDER = "sender";
  private static final String PAGEID = "url";
  private static final String MSG = "message";
  private static final String SUBJECT = "subject";
  private static final String PAGE_NAME = "pageName";
  private static final String TYPE = "type";
  
  private static final String LOG_NAME = NotificationsSendLinkAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  
  public ActionForward main(ActionMapping mapping, 
                            ActionForm form, 
                            HttpServletRequest request, 
                            HttpServletResponse response) {

    
    PortalNotificationService pns = null;
    
    try { 
      
      ServiceContext context = WebServiceContextFactory.getServiceContext(request);
      pns = ServiceLocator.getPortalNotificationService(context);

      NotificationsSendLinkForm n = (NotificationsSendLinkForm)form;

      // Never null: an empty or missing users field gives an empty array.
      String[] users = n.getUsersList();
      // A non-numeric group token makes this throw NumberFormatException, which the catch below
      // turns into the "error" forward.
      Long[] groups = n.getGroupsList();

      PortalRequest pq = PortalRequest.retrievePortalRequest(request);


      /*
       * Treat a null subject as an empty string.
       */
      String subject = (n.getSubject() == null) ? "" : n
          .getSubject().trim();
      
      Map m = new HashMap();
      // The logged-in user from the portal request is recorded as the sender.
      m.put( SENDER, pq.getUser() );
      m.put( SUBJECT, subject );
      m.put( MSG , n.getMsg() );

      // distinguishes business content of different types
      String sDashboardModelId = n.get$dashboardModelId();
      String sDashboardProcessId = n.get$dashboardProcessId();
      // Model id wins over process id, which wins over page id. For example, model "" and process
      // "p7" give url "p7" and type "process".
      if (sDashboardModelId != null && !"".equals(sDashboardModelId)) {
        m.put( PAGEID, sDashboardModelId );
        m.put( TYPE, "model" );
      } else if (sDashboardProcessId != null && !"".equals(sDashboardProcessId)) {
    	m.put( PAGEID, sDashboardProcessId );
        m.put( TYPE, "process" );
      } else {
        m.put( PAGEID, n.getPageId() );
        m.put( TYPE, "page" );
      }
      
      // The page name is added whichever of the three branches chose the url.
      m.put( PAGE_NAME, n.getPageName() );
      pns.notify( users, groups, "Portal", "SEND_LINK", m );


      return mapping.findForward( "success" );
    }
    catch (Exception ex) {

      LOG.error( ex, ex );
      return mapping.findForward( "error" );
    }
  }
}
