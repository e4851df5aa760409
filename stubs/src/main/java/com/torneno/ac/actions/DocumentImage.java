// Stand-in for the platform's download of a stored image document, named by the parameter "id".
package com.torneno.ac.actions;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.ServiceLocator;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentImage extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    String id = request.getParameter("id");
    Document document = null;
    try {
      document = ServiceLocator.getDocumentService(WebServiceContextFactory.getServiceContext(request))
          .getDocument(Long.valueOf(id));
    } catch (RuntimeException e) {
      // no such document
    }
    if (document == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    String type = request.getSession().getServletContext().getMimeType("image." + document.getExtension());
    response.setContentType(type == null ? "application/octet-stream" : type);
    response.getOutputStream().write(Files.readAllBytes(Paths.get(document.getInternalFilename())));
    return null;
  }
}
