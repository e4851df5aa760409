/*
 * Fills the links form with the child links, the child folders and their intuitive URLs, then
 * forwards to the edit view or the normal view. The source is either one folder or the root object
 * saved in the portlet session. A folder id set as the request attribute "ap_folderId" takes
 * precedence over the "folderId" parameter. When a folder is listed, its breadcrumbs and id are
 * also published as request attributes for the view. Service errors add a general error, and a
 * forward is still chosen.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the links and folders of a folder, or of the portlet's root object.
 */
public class ViewFolder extends BaseViewAction {
  private static String _loggerName = ViewFolder.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  private static final String FOLDER_ID = "folderId";
  /**
   * A request parameter with this name equal to "true" selects the "edit" forward.
   */
  private static final String KEY_EDIT_MODE_PARAMETER = "edit";
  private static final String FORWARD_EDIT = "edit";
  
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    LinksForm linksForm = (LinksForm)form;
    PortalState ps = new PortalState(request);
    PortletSession pletSession = ps.getCurrentPortletSession();
    LinksService service = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      service = ServiceLocator.getLinksService(sc);
      // The attribute is checked first so that an action running earlier in the same request can
      // choose the folder.
      String folderIdString = (String)request.getAttribute("ap_folderId");
      if (folderIdString == null) {
        folderIdString = request.getParameter(FOLDER_ID);
      }
      com.torneno.suiteapi.portal.portlets.links.Link[] links = null;
      Folder[] folders = null;
      if ( (folderIdString != null) && !folderIdString.equals("") ) {
        // The id must be numeric. Otherwise new Long throws NumberFormatException, and that
        // exception is not handled by the catch below.
        Long folderId = new Long(folderIdString);
        links = service.getChildLinks(folderId);
        folders = service.getChildFolders(folderId);
        linksForm.setFolderArray(folders);
        linksForm.setLinkArray(links);      
        // The URLs are derived from the same links array that was just set on the form.
        linksForm.setIntuitiveUrlArray(LinkUtil.getIntuitiveUrlsForLinks(links));
        // A tree of depth 0 at the folder is fetched only to get its breadcrumbs.
        TreePivot tp = service.getTreeAtFolder(folderId, 0);
        request.setAttribute("ap_breadcrumbs", tp.getBreadcrumbs());
        request.setAttribute("ap_parentFolderId", folderId);
      } else {
        // Reads the "rootLink" object from the portlet session. This action does not set it.
        LocalObject rootLink = (LocalObject) pletSession.getAttribute("rootLink");
        links = service.getLinksByLocalObject(rootLink);
        folders = service.getFoldersByLocalObject(rootLink);
        linksForm.setFolderArray(folders);
        linksForm.setLinkArray(links); 
        linksForm.setIntuitiveUrlArray(LinkUtil.getIntuitiveUrlsForLinks(links));
      }
    } catch (AppianException ae) {
      LOG.info(ae, ae);
      addError(request, new ActionError("error.portlet.links.general"));
    }
    // Checked after the try block, so the edit forward is chosen even when loading failed.
    String edit = request.getParameter(KEY_EDIT_MODE_PARAMETER);
    if ((edit != null) && (edit.equals("true"))) {
      return mapping.findForward(FORWARD_EDIT);
    } 
    return mapping.findForward("success");
  }
  
}
