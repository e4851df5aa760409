// Stand-in for the platform's download of a content item, named by the parameter "id".
package com.torneno.content.actions;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.knowledge.Document;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetContent extends Action {

  /** Writes the current version's file, typed by its name; an unknown id, or one the user may not read, is not found. */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    Document document;
    try {
      document = (Document) ContentActionUtils.getContent(request,
          ServiceLocator.getContentService(WebServiceContextFactory.getServiceContext(request)),
          Long.valueOf(request.getParameter("id")), Integer.valueOf(-1));
    } catch (RuntimeException | PrivilegeException e) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    String type = request.getSession().getServletContext().getMimeType(document.getName());
    response.setContentType(type == null ? "application/octet-stream" : type);
    response.getOutputStream().write(Files.readAllBytes(Paths.get(document.getInternalFilename())));
    return null;
  }
}
