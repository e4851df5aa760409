// Stand-in for the platform's list of the folders and process models inside the folder its form names.
package com.torneno.process.design.grid;

import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Lists the folder of "ap_versionProcessForm" as "ap_folders" and "ap_processModels". */
public class FolderContents extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    VersionProcessForm folder = (VersionProcessForm) request.getAttribute("ap_versionProcessForm");
    if (folder != null && folder.getId() != null) {
      ProcessEngine engine = new ProcessEngine(WebServiceContextFactory.getServiceContext(request));
      request.setAttribute("ap_folders", engine.getChildFolders(folder.getId()));
      request.setAttribute("ap_processModels", engine.getModelsInFolder(folder.getId()));
    }
    return mapping.findForward("success");
  }
}
