/*
 * Handles a POST that deletes the leader message whose id the form carries, using the leader
 * message service for the request's context. Only AppianException is caught, logged and turned
 * into a general portlet error. After a success or a handled failure it forwards to success.
 */
package com.torneno.ap2.p.leadermsg;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Remove extends PortletUpdateAction
{
	private static String _loggerName = Remove.class.getName();

	private static final Logger LOG = Logger.getLogger(_loggerName);

	public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		LeaderMessageForm lmf = (LeaderMessageForm) form;

		LeaderMessageService leaderMsgService = null;

		try
		{
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			leaderMsgService = ServiceLocator.getLeaderMessageService(sc);
			// With no id in the request the form's default of -1 is passed.
			leaderMsgService.deleteLeaderMessage(lmf.getId());
		}
		catch (AppianException ae)
		{
			LOG.info(ae, ae);
			addError(request, new ActionError("error.portlet.general"));
		}

		return mapping.findForward("success");
	}
}
