/*
 * Handles a POST that moves one leader message to a new position, passing the form's id and target
 * position to the leader message service for the request's context. Failures never propagate: an
 * invalid message adds a specific error and any other exception a general one. Either way it
 * forwards to success, so errors reach the page only through addError.
 */
package com.torneno.ap2.p.leadermsg;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.leadermessage.InvalidLeaderMessageException;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Move extends PortletUpdateAction
{
	private static String _loggerName = Move.class.getName();

	private static final Logger LOG = Logger.getLogger(_loggerName);

	public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		LeaderMessageForm lmf = (LeaderMessageForm) form;

		LeaderMessageService leaderMsgService = null;

		try
		{
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			leaderMsgService = ServiceLocator.getLeaderMessageService(sc);
			leaderMsgService.shiftLeaderMessage(lmf.getId(), lmf.getMoveTo());
		}
		catch (InvalidLeaderMessageException igme)
		{
			// This catch has to come before the general Exception catch, or Java rejects the more
			// specific one as unreachable.
			LOG.info(igme, igme);
			addError(request, new ActionError("error.portlet.leadermessage.invalidmessage"));
		}
		catch (Exception ae)
		{
			LOG.info(ae, ae);
			addError(request, new ActionError("error.portlet.general"));
		}

		// Reached after success and after either handled failure alike.
		return mapping.findForward("success");
	}
}
