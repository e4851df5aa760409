// Stand-in for the forum module's download of a message attachment (parameter "id").
package com.torneno.forums.actions;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Sends the attachment's content; 404 when the id names no attachment the user may see.
 */
public class AttachmentAction extends Action {

  private static final Logger LOG = Logger.getLogger(AttachmentAction.class);

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    byte[] content;
    try {
      content = ServiceLocator.getDiscussionMetadataCoreService(WebServiceContextFactory.getServiceContext(request))
          .readAttachment(Long.valueOf(request.getParameter("id")));
    } catch (Exception e) {
      LOG.info(e, e);
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    response.setContentType("application/octet-stream");
    response.setContentLength(content.length);
    response.getOutputStream().write(content);
    return null;
  }
}
