/*
 * Saves the folder chosen on the browser portlet's customize page. The id is written as a string
 * to the portlet's stored parameters and then copied into the in-memory portlet state, so the next
 * view sees it without reloading. A version form seeded with the folder id is also placed in the
 * request. Cancel goes to "cancel", and a missing or -1 folder id returns to the init view with a
 * field error.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.process.design.grid.VersionProcessForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(value = SupportedHttpMethods.Method.POST)
public class SavePortlet extends PortletUpdateAction
{
  private static final String LOG_NAME = SavePortlet.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward portletMain(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    PortletService ps = null;
    try
    {
      if (isCancelled(request_))
        return mapping_.findForward("cancel");

      PortalRequest pq = PortalRequest.retrievePortalRequest(request_);
      // When isCurrentPortletControlled is false, nothing is saved and the request goes straight
      // to the success view.
      if (!pq.isCurrentPortletControlled())
        return mapping_.findForward("success");

      Long id = pq.getCurrentPortletId();

      ProcessModelFolderForm form = (ProcessModelFolderForm)actionForm_;
      // A folder id of -1 counts as no selection, just like a missing one.
      if (form == null ||
          form.getFolderId() == null ||
          form.getFolderId().intValue() == -1)
      {
        addError(request_, "folderId", new ActionError(
          "error.portlet.pmbrowser.invalidfolder"));
        return mapping_.findForward(Util.FORWARD_INIT);
      }
      Map map = new HashMap();

      // Stored as a string because Util reads the state attribute back with a String cast.
      map.put(Util.KEY_FOLDER_ID, form.getFolderId().toString());

      ServiceContext sc =
        WebServiceContextFactory.getServiceContext(request_);
      ps = ServiceLocator.getPortletService(sc);
      ps.updatePortletParameters(id, map);
      // The state update follows the service call, so if saving fails the in-memory state keeps
      // its old folder.
      updatePortletStateFromMap(pq.getPortletState(id), map);
      VersionProcessForm vForm = new VersionProcessForm();
      if (vForm != null)
        vForm.setId(form.getFolderId());
      request_.setAttribute(Util.KEY_VERSION_PROCESS_FORM, vForm);
    }
    catch (Exception ex)
    {
      // Errors are logged and reported, but the request still goes on to the success view.
      LOG.error(ex, ex);
      addError(request_, new ActionError("error.portlet.general"));
    }
    return mapping_.findForward("success");
  }

  /**
   * Copies each map entry into the portlet state as an attribute; a null state or map is ignored.
   */
  private void updatePortletStateFromMap(PortletState portletState_, Map map_)
  {
    if(portletState_ == null || map_ == null)
      return;
    Set set = map_.keySet();
    Iterator iter = set.iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      Object value = map_.get(key);
      portletState_.setAttribute(key, value);
    }
  }

}
