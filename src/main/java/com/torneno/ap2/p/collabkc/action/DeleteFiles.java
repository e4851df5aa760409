/*
 * Handles a POST that deletes selected folders and documents from a collaboration listing, then
 * returns to that listing. It first puts a display form naming the folder to show into the
 * request. It then compares a counter from the form with one kept in the portlet session, so each
 * counter value triggers at most one delete. Comma-separated id lists become Long arrays through
 * tokenizeString and go to the folder service and then the document service. Every outcome, errors
 * included, forwards to "success".
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.collabkc.mediator.CollabDisplayForm;
import com.torneno.ap2.p.collabkc.mediator.DeleteFileForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class DeleteFiles extends PortletUpdateAction {
  /**
   * Logger for this class
   */
  private static final Logger LOG = Logger.getLogger(DeleteFiles.class);
  // Returns true for every mapping and request, so this override adds no access restriction of its
  // own.
  protected boolean canAccess(ActionMapping mapping, HttpServletRequest request){
    return true;
  }
  public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    DocumentService docService = null;
    FolderService folderService = null;
    try {
      DeleteFileForm form = (DeleteFileForm) actionForm;
      PortalState portalState = new PortalState(request);
      PortletSession portletSession = portalState.getCurrentPortletSession();
      CollabDisplayForm cdf = new CollabDisplayForm();
      // Both branches show the same id. Only the type differs: "Knowledge Center" when the form
      // says the listing is inside one, and "Folder" otherwise.
      if(!form.getInsidewhat().equals("Knowledge Center")){
        cdf.setCurrentId(form.getFolderId());
        cdf.setCurrentType("Folder");
      }else{
        cdf.setCurrentId(form.getFolderId());
        cdf.setCurrentType("Knowledge Center");
      }
      request.setAttribute("ap_sidCollabDisplayForm", cdf);
      int formdel = Integer.valueOf(form.getDeleteval()).intValue();
      // A missing or non-numeric session counter makes Integer.valueOf throw, which lands in the
      // generic handler below.
      int psdel = Integer.valueOf((String) portletSession.getAttribute("DELETE")).intValue();
      // This guard blocks repeated submissions. With form value 5 and session value 5, nothing is
      // deleted. With 6 and 5, the session is set to "6" before any delete, so sending 6 again is
      // skipped even if the delete fails.
      if (formdel <= psdel)
          return mapping.findForward("success");
      portletSession.setAttribute("DELETE", form.getDeleteval());
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      if(!form.getFolderIds().equals("nofolders")){
        Long[] idsOfFoldersToDelete = tokenizeString(form.getFolderIds());
        folderService = ServiceLocator.getFolderService(sc);
        folderService.deleteFolders(idsOfFoldersToDelete);
      }
      if(!form.getFileIds().equals("nofiles")){
        Long[] idsOfDocsToDelete = tokenizeString(form.getFileIds());
        docService = ServiceLocator.getDocumentService(sc);
        docService.deleteDocuments(idsOfDocsToDelete);
      }
    } catch (NotEmptyException nee) {
      LOG.debug("User selected at least one non-empty folder to delete.", nee);
      addError(request, new ActionError("error.portlet.collabkc.delete.folder.notempty"));
    } catch (Exception e) {
        LOG.error(e,e);
        addError(request, new ActionError("error.portlet.general"));
    }
    return mapping.findForward("success");
  }

  // Splits on commas and skips empty tokens, so "3,,5" gives [3, 5] and "" gives an empty array.
  // Any token Long.valueOf rejects, such as " 3", makes the method log the input and return null.
  private static Long[] tokenizeString(String s){

    Long[] result = null;
    try{
      StringTokenizer st = new StringTokenizer(s, ",", false);
      result = new Long[st.countTokens()];
      for(int i=0;st.hasMoreTokens();i++){
        result[i] =Long.valueOf(st.nextToken());
      }
    }catch(Exception e){
      LOG.error("tokenizeString() failed on \"" + s + "\".", e);
      return null;
    }
    return result;
  }
}
