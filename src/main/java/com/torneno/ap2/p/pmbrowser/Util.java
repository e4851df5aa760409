/*
 * Shared logic for the process model folder browser. getActionForward picks the folder to show,
 * preferring a usable folderId request parameter over the id saved in the portlet state. It loads
 * that folder from the process design service into the form and publishes the form and a version
 * form in the request. The view comes from the forward name the caller stored under ap_forward,
 * defaulting to init.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.design.grid.VersionProcessForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModelFolder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Util
{
  static private final String LOG_NAME = Util.class.getName();
  static private final Logger LOG = Logger.getLogger(LOG_NAME);

  public final static String KEY_VERSION_PROCESS_FORM = "ap_versionProcessForm";
  public final static String KEY_PMFOLDER_FORM = "ap_processModelFolderForm";
  public final static String FORWARD_INIT = "init";
  public final static String FORWARD_CUSTOMIZE = "customize";
  public final static String KEY_FORWARD = "ap_forward";
  /**
   * One key names the request parameter, the stored portlet parameter and the portlet state
   * attribute.
   */
  public final static String KEY_FOLDER_ID = "folderId";
  public final static String KEY_PROCESS_MODEL_ID = "processModelId";

  public static ActionForward getActionForward(BaseViewAction action_, ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    //**********************************************************
    //Get the portlet state, and the folder ID stored in the state.
    //If there is a valid folder ID submitted in the request, use
    //that as the current selected folder, otherwise use the
    //folder ID stored in the state.
    //**********************************************************
    PortalRequest pq =
      PortalRequest.retrievePortalRequest(request_);

    Long id = pq.getCurrentPortletId();
    PortletState portletState = pq.getPortletState(id);

    ProcessModelFolderForm form = (ProcessModelFolderForm)actionForm_;

    String folderIdString = (String)portletState.getAttribute(KEY_FOLDER_ID);
    String savedFolderId = (String)portletState.getAttribute(KEY_FOLDER_ID);

    String folderIdParameter = request_.getParameter(KEY_FOLDER_ID);
    // A blank parameter or "-1" leaves the saved id in place. For example, with state "12" and
    // parameter "-1" folder 12 is shown, while parameter "30" shows folder 30.
    if (folderIdParameter != null && folderIdParameter.trim().length() > 0 &&
      !folderIdParameter.equals("-1"))
    {
      folderIdString = folderIdParameter;
    }

    if (folderIdString == null)
    {
      // Neither source gives a folder, so the init view is returned without loading anything.
      return mapping_.findForward(FORWARD_INIT);
    }

    ProcessDesignService pds =
      null;

    try
    {

      // A non-numeric id makes new Long throw, which the generic catch below reports as a general
      // error.
      form.setFolderId(new Long(folderIdString));
      ServiceContext sc =
        WebServiceContextFactory.getServiceContext(request_);

      pds = ServiceLocator.getProcessDesignService(sc);

      ProcessModelFolder folder =
        pds.getFolder(form.getFolderId());
      form.setFolder(folder);
      // Only when the shown folder is the saved one is its parent id cleared on the loaded object;
      // a folder reached through the request parameter keeps its parent.
      if(folderIdString.equals(savedFolderId))
        folder.setParentFolderId(null);
    }
    catch (InvalidFolderException ife)
    {
      LOG.info(ife, ife);
      action_.addError(request_, new ActionError(
        "error.portlet.pmbrowser.invalidfolder"));
      // Each failure records an error on the action and returns null, leaving the forward to the
      // caller; invalid folders are logged at info, the others at error.
      return null;
    }
    catch (PrivilegeException e)
    {
      LOG.error("Insufficient privileges to view the folder", e);
      action_.addError(request_, new ActionError(
        "error.portlet.pmbrowser.insufficientprivileges"));
      return null;
    }
    catch (Exception ex)
    {
      LOG.error(ex, ex);
      action_.addError(request_,
        new ActionError("error.portlet.general"));
      return null;

    }

    VersionProcessForm vForm = new VersionProcessForm();
    if (vForm != null)
      vForm.setId(form.getFolderId());
    request_.setAttribute(KEY_VERSION_PROCESS_FORM, vForm);
    request_.setAttribute(KEY_PMFOLDER_FORM, form);
    // Example: GetFolder sets "success", so that forward is used; without the attribute, init is
    // used.
    String forward = (String)request_.getAttribute(KEY_FORWARD);
    if (forward == null)
      return mapping_.findForward(FORWARD_INIT);
    else
      return mapping_.findForward(forward);
  }

}
