/*
 * Deletes the group message whose id is in the form, through the group message service. The class
 * is annotated for POST. The caught service exception type becomes the general portlet error, and
 * the action forwards to "success" in either case.
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class handles the removal / deletion of a Group Message in the portlet.
 * 
 * 
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Remove extends PortletUpdateAction {

  private static String _loggerName = Remove.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);

  @Override
  public ActionForward portletMain(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) {
    GroupMessageForm gmf = (GroupMessageForm) form;
    GroupMessageService groupMsgService = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      groupMsgService = ServiceLocator.getGroupMessageService(sc);
      // Uses the form id unchecked, so a form without an id sends -1.
      groupMsgService.deleteGroupMessage(gmf.getId());
    } catch (AppianException ae) {
      // Only this exception type is turned into a request error. Any other exception leaves the
      // method.
      LOG.info(ae, ae);
      addError(request, new ActionError("error.portlet.general"));
    }
    // The view gets the same forward whether the delete worked or not; only the attached errors
    // differ.
    return mapping.findForward("success");
  }
}
