/*
 * Handles a POST that deletes chosen versions of one document and decides where to go next. Like
 * the file deletion action, it compares a form counter with a session counter so that a repeated
 * submission deletes nothing. It then parses the comma-separated version numbers, reads the
 * document's version count and calls the document service. Failures are logged and forward to
 * "error".
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.ServiceLocator;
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
import org.apache.struts.action.DynaActionForm;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class DeleteVersion extends PortletUpdateAction {

  /**
   * Logger for this class
   */
  private static final Logger LOG = Logger.getLogger(DeleteVersion.class);

  // Always grants access; no check is made here.
  protected boolean canAccess(ActionMapping mapping, HttpServletRequest request){
    return true;
  }
  public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    DocumentService ds = null;
    try {
      PortalState portalState = new PortalState(request);
      Long portletId = portalState.getCurrentPortletId();
      PortletSession portletSession = portalState.getPortletSession(portletId);
      DynaActionForm  form = (DynaActionForm) actionForm;
      int formdel = Integer.valueOf((String)form.get("verdeleteval")).intValue();
      // A missing VERSIONDELETE attribute or a non-numeric value throws and ends in the "error"
      // forward.
      int psdel = Integer.valueOf((String) portletSession.getAttribute("VERSIONDELETE")).intValue();
      if (formdel <= psdel)
          return mapping.findForward("success");
      portletSession.setAttribute("VERSIONDELETE", form.get("verdeleteval"));
      Long docId = Long.valueOf((String) form.get("docId"));
      String versionList = (String) form.get("versionList");
      Integer[] versionsToDelete = tokenizeString(versionList);
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      ds = ServiceLocator.getDocumentService(sc);
      // Captured before deleteVersions runs, with one added to the reported number of versions.
      int totalNumVersions = ds.getDocument(docId).getNumberOfVersions()+1;
      ds.deleteVersions(docId, versionsToDelete);

      // Example: a reported count of 2 gives a total of 3. Deleting two versions leaves 1 and
      // forwards to "main". Deleting one leaves 2, stores the document id under VIEWVERSIONDOC and
      // forwards to "success".
      if((totalNumVersions-versionsToDelete.length)<=1){
        return mapping.findForward("main");
      }
      portletSession.setAttribute("VIEWVERSIONDOC", docId.toString());
      return mapping.findForward("success");
    }catch (Exception e) {
        LOG.error(e,e);
        addError(request, new ActionError("error.portlet.general"));
    }
    return mapping.findForward("error");
  }

  // Uses the same comma splitting as file deletion but produces Integers, so "1,3" gives [1, 3].
  // An unparsable token logs the error and returns null.
  private Integer[] tokenizeString(String s){

    Integer[] result = null;
    try{
      StringTokenizer st = new StringTokenizer(s, ",", false);
      result = new Integer[st.countTokens()];
      for(int i=0;st.hasMoreTokens();i++){
        result[i] = Integer.valueOf(st.nextToken());
      }
    }catch(Exception e){
      LOG.error(e,e);
      return null;
    }
    return result;
  }
}
