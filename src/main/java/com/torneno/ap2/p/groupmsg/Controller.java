/*
 * Builds the paged list of current or expired group messages for the portlet view. main reads the
 * administrator flag from the Tiles context, the page size from the portlet session and the start
 * index from the request. It then asks the group message service for one page, rewrites each
 * message's link for the current locale, and fills GroupMessageForm with the messages, the
 * category and the paging flags. When the session has no batch size, nothing is listed. When the
 * service fails, an error is recorded and administrators are sent to the customize forward, while
 * everyone else gets "success".
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.Portlet;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessage;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

/**
 * This is the Controller for the Portlet, which displays the current or
 * expired group messages and the configuration screen.
 * 
 * 
 */
public class Controller extends BaseViewAction {
  
  /**
   * Logging
   */
  private static String LOG_NAME = Controller.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  public ActionForward main(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
    GroupMessageService groupMsgService = null;
    // The Tiles component context of this portlet tile; it supplies the privileges attribute.
    ComponentContext c = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
    // Administrator privilege level
    Integer adminPriv = new Integer(Portlet.PORTLET_ACCESS_LEVEL_ADMIN);
    // equals is true only when the stored attribute is an Integer with the admin level. Any other
    // value, such as a String holding the same digits or no attribute at all, gives false.
    boolean isAdmin = adminPriv.equals(c.getAttribute(Constants.PRIVILEGES));
    PortalState pState = new PortalState(request);
    PortletSession pss = pState.getCurrentPortletSession();
    Locale locale = LocaleUtils.getCurrentLocale(request);
    ResultPage gm = null;
    int startIndex = 0;
    // Used both when the session value is missing and when it cannot be parsed.
    int batchSize = 5;
    // Check to see if portlet is configured.
    if (pss.getAttribute(Constants.BATCH_SIZE) != null) {
      // Set Batch Size
      try {
        // The session value must be a String. A non-numeric string such as "ten" leaves the page
        // size at 5.
        batchSize = Integer.parseInt((String) pss.getAttribute(Constants.BATCH_SIZE));
      } catch (NumberFormatException nfe) {
        // Just accept defaults.
        batchSize = 5;
      }
      GroupMessageForm gmf = (GroupMessageForm) form;
      // Get Start Index (Optional)
      if (request.getParameter(Constants.START_INDEX) != null) {
        try {
          // Only non-numeric input falls back to 0. A negative number is passed to the service
          // unchanged.
          startIndex = Integer.parseInt(request.getParameter(Constants.START_INDEX));
        } catch (NumberFormatException nfe) {
          // Just accept defaults.
          startIndex = 0;
        }
      }
      try {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        groupMsgService = ServiceLocator.getGroupMessageService(sc);
        // Determine if we're to display expired / current GroupMessages
        if (request.getParameter(Constants.CATEGORY) != null && request.getParameter(Constants.CATEGORY).equals(Constants.EXPIRED)) {
          // The form's category records which list was fetched, so the view can tell current from
          // expired.
          gm = groupMsgService.getExpiredGroupMessagesPage(pState.getCurrentPortletId(), startIndex, batchSize);
          gmf.setCategory(Constants.EXPIRED);
        } else {
          gm = groupMsgService.getCurrentGroupMessagesPage(pState.getCurrentPortletId(), startIndex, batchSize);
          gmf.setCategory(Constants.CURRENT);
        }
        // Transform Displayed List
        GroupMessage[] g = new GroupMessage[gm.getResults().length];
        // Each result is cast to GroupMessage and its link is rewritten in place. If rewriting one
        // link fails, that message's link becomes null and the loop goes on, so the other messages
        // still show.
        for (int x = 0; x < gm.getResults().length; x++) {
          g[x] = (GroupMessage) gm.getResults()[x];
          try {
            g[x].setLink(LinkUtil.getGroupMessageLink(g[x].getLink(), locale));
          } catch (Exception e) {
            LOG.error(e, e);
            g[x].setLink(null);
          }
        }
        gmf.setGroupMessages(g);
        // Show Previous Set of Results
        if (startIndex > 0) {
          // Example: startIndex 10 and batchSize 5 give a previous index of 5, and startIndex 3
          // gives 0.
          gmf.setPrevIndex(Math.max(0, startIndex - batchSize));
          gmf.setPrevious(true);
        } else {
          gmf.setPrevious(false);
        }
        // Show Next Set of Results
        if ((startIndex + batchSize) < gm.getAvailableItems()) {
          // Example: with startIndex 5, batchSize 5 and 12 available items, 10 < 12, so next
          // starts at 10. With startIndex 10, 15 is not below 12, so there is no next page.
          gmf.setNextIndex(startIndex + batchSize);
          gmf.setNext(true);
        } else {
          gmf.setNext(false);
        }
        // Set only after the messages and paging flags are in place.
        gmf.setShowResults(true);
      } catch (InvalidPortletException pe) {
        // Portlet is not configured.
        gmf.setShowResults(false);
        LOG.info(pe, pe);
        // Non-administrators are not returned from here. They fall through to "success" with
        // showResults false and this error attached.
        addError(request, new ActionError("error.portlet.invalidportlet"));
        if (isAdmin) {
          return mapping.findForward(Constants.FORWARD_CUSTOMIZE);
        }
      } catch (Exception ae) {
        // Unrecoverable Error
        gmf.setShowResults(false);
        LOG.error(ae, ae);
        addError(request, new ActionError("error.portlet.general"));
        if (isAdmin) {
          return mapping.findForward(Constants.FORWARD_CUSTOMIZE);
        }
      }
    } else {
      // With no batch size in the session, the view gets neither a list nor results.
      GroupMessageForm gmf = (GroupMessageForm) form;
      gmf.setShowResults(false);
      gmf.setGroupMessages(null);
    }
    return mapping.findForward("success");
  }
}
