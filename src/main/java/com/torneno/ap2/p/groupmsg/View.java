/*
 * Loads one page of group messages for the current portlet into a GroupMessageForm, converts each
 * message's link for display and sets the paging fields. main uses populateForm to render the
 * portlet and sets edit mode. Save.prepare and Save.archiveMessage call populateForm first, then
 * look up a message by id on the loaded page. The page size comes from the portlet session's
 * "batchsize" attribute, which Save writes. A category of "expired" loads expired messages; any
 * other value loads current ones.
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessage;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class View extends BaseViewAction {
  private static String loggerName = View.class.getName();
  private static final Logger LOG = Logger.getLogger(loggerName);

  /**
   * Edit mode needs access level 2 on the current portlet. When loading reports errors, admins are
   * put in edit mode whatever the path is.
   */
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    final GroupMessageForm lmf = (GroupMessageForm) form;

    boolean isAdmin = PortalActionsUtil.hasAccessToCurrentPortlet(request,2);
    ActionErrors errors = populateForm(lmf, request);

    if (errors.size() > 0) {
      saveErrors(request, errors);
      if (isAdmin) {
        lmf.setEdit(true);
      }
    }
    else if (isAdmin && (mapping.getPath().indexOf("/edit") > 0)) {
      lmf.setEdit(true);
    }
    return mapping.findForward("success");
  }
  /**
   * Returns the errors instead of saving them, so each caller decides whether to show them.
   */
  static ActionErrors populateForm(
      GroupMessageForm gmf,
      HttpServletRequest request){

	ResultPage gm = null;
	ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

    ActionErrors errors = new ActionErrors();

    com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService groupMessageService = null;

    PortletService portletService = null;
    PortalState pState = new PortalState(request);

    int startIndex = 0;
    int batchSize = 0;

    Locale locale = LocaleUtils.getCurrentLocale(request);

    try
    {
        groupMessageService = ServiceLocator.getGroupMessageService(sc);
        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        java.lang.Long currentPortletId = pq.getCurrentPortletId();
        if(currentPortletId==null)
        {
        	// When no current portlet id is known, the "$i" parameter is used. If that is missing
        	// or non-numeric, the exception reaches the general catch and adds a general error.
        	currentPortletId = new Long(request.getParameter("$i"));
        }

        PortletSession pss =  pState.getCurrentPortletSession();

        java.lang.Long portletId = currentPortletId;

        // Same rule as Save.prepare: the session value wins, bad text gives 5, and a missing value
        // writes 5 to the portlet parameters. Here a failed write is only logged.
        if(pss.getAttribute("batchsize")!=null)
    	{
        	try
              {
            	  batchSize = Integer.parseInt((String)pss.getAttribute("batchsize"));
              }catch(NumberFormatException nfe)
              {
            	  batchSize = 5;
              }
    	}
    	else
    	{
    		batchSize = 5;

        	java.util.HashMap map = new java.util.HashMap();
        	map.put("batchsize",String.valueOf(batchSize));
		    if(pState.isCurrentPortletControlled())
		    {
		    	try
		    	{
                    portletService = ServiceLocator.getPortletService(sc);
		    		portletService.updatePortletParameters(portletId,map);
		    	}
		    	catch(AppianException ae)
		    	{
		    		LOG.error(ae,ae);
		    	}
		    }
    	}

        gmf.setBatchSize(batchSize+"");

        if(request.getParameter("startIndex")!=null)
        {
          startIndex = Integer.parseInt(request.getParameter("startIndex"));
        }

        // The category is normalised, so anything but "expired" in any case is stored as
        // "current".
        if(gmf.getCategory()!=null && gmf.getCategory().equalsIgnoreCase("expired"))
        {
	        gm = groupMessageService.getExpiredGroupMessagesPage(portletId,startIndex,batchSize);
	        gmf.setCategory("expired");
        }
        else
        {
	        gm = groupMessageService.getCurrentGroupMessagesPage(portletId,startIndex,batchSize);
	        gmf.setCategory("current");
        }

    	GroupMessage[] messages = (GroupMessage[])gm.getResults();
        for(int i=0;i<gm.getResults().length;i++)
        {
        	GroupMessage current = messages[i];
        	// A link that fails to convert adds one error per message, but the message stays in
        	// the list.
        	try {
              current.setLink(LinkUtil.getGroupMessageLink(current.getLink(),locale));
	        }
	        catch(InvalidLinkException ile)
	        {
	        	LOG.error(ile,ile);
	        	errors.add(ActionErrors.GLOBAL_ERROR,new ActionError("error.portlet.groupmessage.invalidlink"));
	        }
	        catch(Exception e)
	        {
	        	LOG.error(e,e);
	        	errors.add(ActionErrors.GLOBAL_ERROR,new ActionError("error.portlet.general"));
	        }
        }
        gmf.setGroupMessages(messages);

        if(startIndex > 0)
        {
          // With batch 5 and startIndex 5, prevIndex is 0. A startIndex below the batch size, such
          // as 3, also gives a prevIndex of 0.
          gmf.setPrevIndex(Math.max(0, startIndex - batchSize));
          gmf.setPrevious(true);
        }
        else
        {
          gmf.setPrevious(false);
        }
        // With startIndex 5, batch 5 and 12 available items, 10 < 12, so next starts at 10. With
        // exactly 10 items there is no next page.
        if(startIndex+batchSize < gm.getAvailableItems())
        {
          gmf.setNextIndex(startIndex + batchSize);
          gmf.setNext(true);
        }
        else
        {
          gmf.setNext(false);
        }
    }
    catch(InvalidPortletException pe)
    {
    	// logged at info level only, not reported as an error
    	LOG.info(pe,pe);
    }
    catch(Exception ae)
    {
        LOG.error(ae,ae);
    	errors.add(ActionErrors.GLOBAL_ERROR,new ActionError("error.portlet.general"));
    }
    return errors;
  }
}
