/*
 * Loads the notification preference screen into NotificationConfigForm. It always lists the
 * applications from the notification service. Only when a type id arrives in parameter t does it
 * also parse a and t as integers. It then loads that type's custom attributes, its media and the
 * current user's rules for that application and type. Any exception, including a number that fails
 * to parse, is logged and forwards to error.
 */
package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Application;
import com.torneno.suiteapi.portal.Attribute;
import com.torneno.suiteapi.portal.Medium;
import com.torneno.suiteapi.portal.NotificationRule;
import com.torneno.suiteapi.portal.NotificationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NotificationsAction extends BaseViewAction 
{
	//Logging constants
	private static final String LOG_NAME = NotificationsAction.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	public ActionForward main(ActionMapping mapping, ActionForm form, 
                              HttpServletRequest request, 
                              HttpServletResponse response) 
	{
		// get a connection to the service layer
		NotificationService ns = null;
		try {
			ServiceContext context = WebServiceContextFactory.getServiceContext(request);
			ns = ServiceLocator.getNotificationService(context);
			final boolean IS_DEBUG = LOG.isDebugEnabled();
			NotificationConfigForm ncf = (NotificationConfigForm)form;
			
			// load all the applications that listen on the notification bus
			Application[] applications = ns.getApplications();
			ncf.setApplications(applications);
			
			String appId = request.getParameter("a"); 
			String notifTypeId = request.getParameter("t");
			if( IS_DEBUG ) {
			  LOG.debug("appId=" + appId);
				LOG.debug("notifTypeId=" + notifTypeId);
			}
			// Without t the screen gets only the application list; a is ignored and the form's ids
			// are not set.
			if( notifTypeId == null ) {
				return mapping.findForward("success");
			}
			ncf.setApplicationId(appId);
			ncf.setNotificationTypeId(notifTypeId);
			// Both must be decimal integers. For example, t=7 with a missing or non-numeric a
			// throws NumberFormatException here, and the catch turns it into the error forward
			// after the raw ids were already stored in the form.
			int applicationId = Integer.parseInt(appId);
			int notificationTypeId = Integer.parseInt(notifTypeId);
			
			Attribute[] attributes = ns.getNotificationCustomAttributes(notificationTypeId);
			ncf.setAttributes(attributes);
		
			Medium[] media = ns.getMediaForType(notificationTypeId);
			ncf.setMedia(media);
      String username = context.getIdentity().getIdentity();
			
			NotificationRule[] rules = ns.getTypePrefsForUser(username,
																												applicationId, 
																												notificationTypeId);
			ncf.setRule(rules);
		} catch( Exception e ) {
			LOG.error(e, e);
			return mapping.findForward("error");
		}
		return mapping.findForward("success");
	}
}
