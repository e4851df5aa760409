/*
 * Fills the quick task configuration form before it is shown. The form is first loaded from the
 * current portlet session, and then its process selection is adjusted. When the portlet uses the
 * dashboard context, or has no session attributes yet, and the request carries a "pContext"
 * object, the process id comes from that object. Otherwise, dashboard context clears the process,
 * while an explicit process id is resolved to a process name through the process execution
 * service. Errors are logged and reported, but the action always forwards to "success".
 */
package com.torneno.ap2.p.quicktask;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConfigureQuickTaskPortletPrepare extends BaseViewAction
{

  private static final String LOG_NAME = ConfigureQuickTaskPortletPrepare.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    ProcessExecutionService pes = null;
    try
    {
      PortalState portalState = new PortalState(q_);
      PortletSession portletSession = portalState.getCurrentPortletSession();
      QuickTaskPortletForm qtpf = (QuickTaskPortletForm) f_;
      qtpf.populateFromPortletSession(portletSession);
      String processIdStr = qtpf.getProcessId();
      // No session attributes means the portlet was never saved. For example, a new portlet whose
      // request has pContext set is switched to dashboard context and takes its process id from
      // pContext.
      if ((qtpf.isUseDashboardContext() || portletSession.getAttributes().size() == 0) &&
          (q_.getAttribute("pContext") != null))
      {
        if (portletSession.getAttributes().size() == 0)
        {
          qtpf.setUseDashboardContext(true);
        }
        LocalObject pContext = (LocalObject) q_.getAttribute("pContext");
        if (pContext != null)
        {
          // The id is stored as a String because the form keeps process ids as text.
          qtpf.setProcessId(pContext.getId().toString());
        }
      }
      else
      {
        // Reached when pContext is absent or neither the flag nor the empty-session test holds.
        // With dashboard context but no pContext there is no process to show, so both id and name
        // are cleared.
        if (qtpf.isUseDashboardContext())
        {
          qtpf.setProcessId(null);
          qtpf.setProcessName(null);
        }
        else if (processIdStr != null && !processIdStr.equals(""))
        {
          try
          {
            // A non-numeric id throws NumberFormatException, and the inner catch clears the id and
            // name so the form does not keep a process it cannot resolve.
            Long processId = new Long(processIdStr);
            ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
            pes = ServiceLocator.getProcessExecutionService(sc);
            ProcessProperties pp = pes.getProcessProperties(processId);
            qtpf.setProcessName(pp.getName());
          }
          catch (Exception e)
          {
            LOG.error("An error occurred while trying to retrieve the name of the previously selected process." +
                " Clearing the process id value in the form.", e);
            qtpf.setProcessId(null);
            qtpf.setProcessName(null);
          }
        }
      }
    }
    catch (Exception e)
    {
      // The outer catch covers the session load and the form cast, and the form keeps whatever was
      // set before the failure.
      LOG.error("An error occurred while trying to retrieve the current portlet settings.", e);
      addError(q_, new ActionError("error.portlet.quicktask.retrieveCurrentSettings"));
    }
    // Forwards to "success" even after an error, so the page still renders with the queued
    // message.
    return (m_.findForward("success"));
  }

}
