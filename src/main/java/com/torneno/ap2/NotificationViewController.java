/*
 * Loads one notification by the numeric "id" request parameter, exposes it to the view as the
 * "notification" request attribute, marks it read, and then forwards to the path given in the "r"
 * parameter. A missing notification, any exception during lookup or marking, and a missing or
 * rejected return path all lead to the "error" forward instead.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Notification;
import com.torneno.suiteapi.portal.PortalNotificationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Displays notification data and marks the notification as read.
 */
public class NotificationViewController extends BaseViewAction
{
	private static final String LOG_NAME = NotificationViewController.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	private static final String NOTIFICATION = "notification";
	
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response)
	{
		PortalNotificationService pns = null;
		Long id = null;
		try
		{
			ServiceContext context = WebServiceContextFactory.getServiceContext(request);
			pns = ServiceLocator.getPortalNotificationService(context);
			
			// A missing or non-numeric id throws here and is handled by the catch below, where id
			// is still null and is logged as such.
			id = new Long(request.getParameter("id"));
			Notification n = pns.getNotification(id);
			
			if(n == null)
			{
				LOG.error("Notification doesn't exist: " + id);
				return mapping.findForward("error");				
			}
			
			request.setAttribute(NOTIFICATION, n);
			//Try to mark it as read.
			pns.markNotificationAsRead(n.getId());			
		}
		catch(Exception e)
		{
			LOG.error("Error while retrieving notification: " + id , e);
			return mapping.findForward("error");						
		}
		
		// The return path is checked only after the notification has been marked read, so a
		// rejected path still leaves it marked.
		String returnPath = request.getParameter("r");
		if(returnPath == null || !StringSecurityUtils.testHref(returnPath))
		{
			LOG.error("Invalid return path for notification: " + id);
			return mapping.findForward("error");
		}
		return new ActionForward(returnPath);
    }   

}
