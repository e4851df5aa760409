package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This is the starting point for the Discussion Threads Portlet
 */
public class PortletController extends BaseViewAction {

  private static final String LOG_NAME = PortletController.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Struts looks up forwards by these names and findForward returns null for a name not in the
   * mapping, so each one must be defined there.
   */
  static final String FORWARD_CUSTOMIZE = "customize";
  static final String FORWARD_FORUMS = "forums";
  static final String FORWARD_UPDATE = "updateForums";
  static final String FORWARD_TOPICS = "topics";
  static final String FORWARD_MESSAGES = "messages";

  // The values of the ACTION parameter sent along on the request to determine what
  // type of action needs to be executed from within the PortletController
  static final String ACTION = "action";
  /**
   * Values of the action parameter. ACTION_VIEW_TOPICS and FORWARD_TOPICS are both "topics" but
   * one is read from the request and the other names a forward.
   */
  static final String ACTION_SAVE_CONFIG = "saveConfiguration";
  static final String ACTION_VIEW_TOPICS = "topics";
  static final String ACTION_VIEW_MESSAGES = "messages";
  static final String ACTION_ERROR = "error";

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
    PortalRequest request = PortalRequest.retrievePortalRequest(httpRequest);
    if (request == null) {
      // Without a portal request there is no portlet to resolve, so the configuration page is
      // shown.
      return mapping.findForward(FORWARD_CUSTOMIZE);
    }

    PortletState ps = request.getCurrentPortletState();
    PortalState portalState = new PortalState(httpRequest);

    if (ps == null) {
      return mapping.findForward(FORWARD_CUSTOMIZE);
    }

    // discover what type of action the controller is being asked to perform
    String portletAction = httpRequest.getParameter(ACTION);

    ConfigForm f = (ConfigForm) form;
    PortletSession portletSession = portalState.getCurrentPortletSession();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(httpRequest);
    Long portletId = request.getCurrentPortletId();

    // A missing action becomes "" so the equals checks below cannot throw, and the customize check
    // below treats "" as a plain view request.
    if (portletAction == null) { 
      portletAction = ""; 
    }

    // Saving marks the form and the session as configured. The session flag keeps later plain
    // requests in this session off the configuration page.
    if (portletAction.equals(ACTION_SAVE_CONFIG)) {
      f.setPortletConfigured(true);
      if (portletSession != null) {
        portletSession.setAttribute("isConfigured", Boolean.TRUE);
      }
      return mapping.findForward(FORWARD_UPDATE);
    }

    Forum[] forums = null;
    DiscussionPortletService dps = ServiceLocator.getDiscussionPortletService(sc);

    // find out what we are trying to view based on the portletAction parameter
    if (portletAction.equals(ACTION_VIEW_TOPICS)) {
      return mapping.findForward(FORWARD_TOPICS);
    }
    if (portletAction.equals(ACTION_ERROR)) {
      // ACTION_ERROR doubles as the forward name "error".
      return mapping.findForward(ACTION_ERROR);
    }
    if (portletAction.equals(ACTION_VIEW_MESSAGES)) {
      return mapping.findForward(FORWARD_MESSAGES);
    }
    
    // Forums are only looked up for requests with no recognised action. Any failure sends the user
    // to the error page.
    try {
      forums = dps.getForumsForDiscussionPortlet(portletId);
    } catch(Exception e) {
        LOG.error("Error locating the discussion forums portlet");
        return mapping.findForward(ACTION_ERROR);
    }
    
    // Show the configuration page when the portlet is not configured and has no forums
    if (portletAction.equals("") && (portletSession == null ||
            portletSession.getAttribute("isConfigured") == null) && (forums.length==0)) {
      // An action value not matched above is not empty, so it skips this page and goes on to the
      // single-forum check.
      return mapping.findForward(FORWARD_CUSTOMIZE);
    }

    // Show the forum portlet or view topics depending
    // on whether the current portlet has a forum or forums
    // associated with it
    try {
        // An id of -1 is not treated as a forum here, so it falls through to the forums list.
        if (forums != null && forums.length == 1 && forums[0].getId().intValue() != -1) {

              // The forum is loaded again through the core service by its id, not taken from the
              // portlet service's array.
              DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
              Forum currentForum = dmcs.getForum(forums[0].getId());
              f.setForum(currentForum);
              f.setForumId(forums[0].getId());

              // The flag goes on the request for this render and on the session, when there is
              // one, for later requests.
              httpRequest.setAttribute("ap_singleTopicView", Boolean.TRUE);
              if (portletSession != null) {
                portletSession.setAttribute("ap_singleTopicView", Boolean.TRUE);
              }

              return mapping.findForward(FORWARD_TOPICS);
        }
    }catch(Exception e){
        LOG.error("Error locating the discussion forums portlet");
        return mapping.findForward(ACTION_ERROR);
    }

    // Zero forums on a configured portlet, or several forums, both end on the forums list.
    return mapping.findForward(FORWARD_FORUMS);
  }

}
