/*
 * Moves one group message by passing the form's id and moveTo to the service's shiftGroupMessage.
 * The class is annotated for POST. Failures become request errors, and the action always forwards
 * to "success".
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.groupmessage.InvalidGroupMessageException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class handles the movement of a Group Message in the Portlet.
 * 
 * 
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Move extends PortletUpdateAction {

  private static String _loggerName = Move.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);

  @Override
  public ActionForward portletMain(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
    GroupMessageForm gmf = (GroupMessageForm) form;
    GroupMessageService groupMsgService = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      groupMsgService = ServiceLocator.getGroupMessageService(sc);
      // Neither value is checked here first, so an unset id reaches the service as -1.
      groupMsgService.shiftGroupMessage(gmf.getId(), gmf.getMoveTo());
    } catch (InvalidGroupMessageException igme) {
      // An invalid message gets its own error key, unlike other failures.
      LOG.info(igme, igme);
      addError(request, new ActionError("error.portlet.groupmessage.invalidgroupmessage"));
    } catch (Exception ae) {
      // Any other exception is logged at info level and shown as the general portlet error.
      LOG.info(ae, ae);
      addError(request, new ActionError("error.portlet.general"));
    }
    // The same forward is used on success and on failure, with the errors carried on the request.
    return mapping.findForward("success");
  }
}
