/*
 * Handles a portlet action request as a Struts action. It reads the portal request and response
 * and parses them into PortletRequestData in action mode. From that data it builds a portlet
 * window and wrapped request and response objects, then calls the Pluto container's doAction. Any
 * failure, including an error the container reports through sendError, is logged, stored as an
 * ActionError and forwarded to "error". On success it returns null, so Struts does not forward.
 */
package com.torneno.ap2.p.jsr168;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortalResponse;
import com.torneno.ap2.p.jsr168.pluto.PortletContainerManager;
import com.torneno.ap2.p.jsr168.pluto.PortletWindowImpl;
import com.torneno.common.struts.BaseViewAction;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.pluto.PortletContainer;
import org.apache.pluto.PortletWindow;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PortletProcessAction extends BaseViewAction {

private static final Logger LOG = Logger.getLogger(PortletProcessAction.class);	
	
	private static final String ERROR_KEY_PROCESS_ACTION = "error.portlet.jsr168.processAction";
	
	public ActionForward main(
		ActionMapping m_, 
		ActionForm f_, 
		HttpServletRequest q_, 
		HttpServletResponse r_)
	{
		// Declared outside the try so the catch can log whatever was parsed; it stays null if
		// parsing itself failed.
		PortletRequestData prd = null;
		try {
			LOG.info("Handling JSR-168 portlet action request...");
			
			PortalRequest pq = PortalRequest.retrievePortalRequest(q_);
			PortalResponse pr = PortalResponse.retrievePortalResponse(r_);
			
			// true marks an action request, so the page id and portlet id are read from request
			// parameters rather than request attributes.
			prd = new PortletRequestData(pq, pr, true);
			if (LOG.isInfoEnabled()) {
				LOG.info(prd);
			}
			
			PortletWindow portletWindow = new PortletWindowImpl(prd.getPortletId(),
					prd.getPortletWebAppContextPath(), prd.getPortletName(), prd.getPortletMode(), prd
							.getWindowState());
			
			PortletContainerRequest pcRequest = new PortletContainerRequest(pq, prd);
			// This wrapper's sendError only records the status and message and sends nothing, so
			// the check below is the only place a container error surfaces.
			PortletContainerResponse pcResponse = new PortletContainerResponse(r_);
						
			LOG.info("Invoking the JSR-168 portlet container...");
			
			PortletContainer pc = PortletContainerManager.getPortletContainer();
			pc.doAction(portletWindow, pcRequest, pcResponse);
			
			// Turning the recorded error into an exception routes it through the same catch as
			// every other failure.
			if (pcResponse.hasError()) {
				throw new IllegalStateException(
						"The JSR-168 portlet container returned an error: " + pcResponse.getErrorScAndMessage());
			}
			
			return null;
		}
		
		catch (Exception e) {
			LOG.error("An error occurred while trying to execute the portlet processAction. "
					+ "PortletRequestData: " + prd, e);
			
			ActionError error;
			// Only a PortletException with a message passes its text into the error; every other
			// case uses an empty argument.
			if (e instanceof PortletException && e.getMessage() != null)
				error = new ActionError(ERROR_KEY_PROCESS_ACTION, e.getMessage());
			else
				error = new ActionError(ERROR_KEY_PROCESS_ACTION, "");
			
			addError(q_, error);
			return m_.findForward("error");
		}
	}
}
